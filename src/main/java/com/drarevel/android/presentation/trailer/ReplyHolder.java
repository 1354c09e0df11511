/*
 * Builds a reply bar from one inflated layout, holding an edit box, a share view and a submit
 * button. The bar shows share or submit depending on whether the box has text or an open flag is
 * set. On every edit, the text watcher enables and colours the submit button, then reapplies that
 * rule through updateButton using the last stored flag. Submit clicks pass the current text to the
 * OnSubmitListener if one is set. setEnable(false) blocks typing and sends taps on the box to the
 * enabled listener, keeping the previous input type so it can be restored.
 */
package com.drarevel.android.presentation.trailer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class ReplyHolder {
    private final View root;
    private final View replyShare;
    private final EditText replyEdit;
    private final TextView replySubmit;
    private final int themeColor;

    public ReplyHolder(Context context) {
        root = LayoutInflater.from(context).inflate(R.layout.drarevel_trailer_comment_reply_layout, null);
        replyEdit = (EditText) root.findViewById(R.id.reply_edit);
        // Field initializers run before the constructor body, so textWatcher already exists here
        // even though it is declared further down.
        replyEdit.addTextChangedListener(textWatcher);

        replyShare = root.findViewById(R.id.rely_share);
        replySubmit = (TextView) root.findViewById(R.id.reply_submit);

        // Reads the theme colour used for the enabled submit text, falling back to black when the
        // attribute is missing; the TypedArray must be recycled after the read.
        TypedArray ar = context.getTheme().obtainStyledAttributes(new int[]{R.attr.movie_base_component_app_theme_color});
        themeColor = ar.getColor(0, Color.BLACK);
        ar.recycle();

        replySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (submitListener != null) {
                    submitListener.onSubmit(replyEdit.getText());
                }
            }
        });
    }

    public void setOnShareListner(View.OnClickListener listener) {
        replyShare.setOnClickListener(listener);
    }

    public void setOnSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    public void setEnabledListener(View.OnClickListener listener) {
        this.enabledListener = listener;
    }

    /**
     * Only a non-null input type is remembered, so calling setEnable(false) twice still keeps the
     * original type for the later setEnable(true).
     */
    public void setEnable(boolean enable) {
        int type = replyEdit.getInputType();
        if (type != InputType.TYPE_NULL) mInputType = type;
        if (!enable) {
            // While disabled, taps on the box reach enabledListener instead of opening input,
            // since TYPE_NULL stops the keyboard.
            replyEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabledListener != null) {
                        enabledListener.onClick(v);
                    }
                }
            });
            replyEdit.setInputType(InputType.TYPE_NULL);
        } else {
            replyEdit.setOnClickListener(null);
            // Skips setInputType when the box already has the remembered type, for example when
            // enabling something that was never disabled.
            if (mInputType != type) replyEdit.setInputType(mInputType);
        }
    }

    public void setHint(CharSequence hint) {
        // Clearing the text fires the watcher, which disables and greys the submit button before
        // the new hint shows.
        replyEdit.setText("");
        replyEdit.setHint(hint);
    }

    public View getReplyLayout() {
        return root;
    }

    public EditText getReplyEdit() {
        return replyEdit;
    }

    private boolean isOpen;

    /**
     * Submit shows when the bar is open or the button is enabled, which the watcher sets only for
     * non-empty text; closed and empty shows share instead.
     */
    public void updateButton(boolean isOpen) {
        this.isOpen = isOpen;
        boolean submit = isOpen || replySubmit.isEnabled();
        replySubmit.setVisibility(submit ? View.VISIBLE : View.GONE);
        replyShare.setVisibility(submit ? View.GONE : View.VISIBLE);
    }

    public interface OnSubmitListener {
        void onSubmit(CharSequence content);
    }

    private static final int DISABLED_COLOR = 0xFF999999;

    /**
     * Keeps the button state in step with the text: one character enables it in the theme colour,
     * while empty text disables it in grey and may switch the bar back to share.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            boolean enable = s.length() > 0;
            replySubmit.setEnabled(enable);
            replySubmit.setTextColor(enable ? themeColor : DISABLED_COLOR);
            updateButton(isOpen);
        }
    };


    private OnSubmitListener submitListener;
    private View.OnClickListener enabledListener;
    /**
     * TYPE_NULL here means no input type has been remembered yet.
     */
    private int mInputType = InputType.TYPE_NULL;

    public boolean hasText() {
        return !TextUtils.isEmpty(replyEdit.getText().toString());
    }
}
