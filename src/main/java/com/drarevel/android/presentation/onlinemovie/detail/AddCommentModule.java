/*
 * Comment input bar: a row with a text field and a send icon, inflated into this view. This class
 * is the field's own TextWatcher, so the send icon is enabled only while the field holds text, and
 * a tap hands the current text to the Listener. The host calls onPop or onHide to grow the field
 * to three lines or shrink it to one, and clearComment to empty it after sending.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drarevel.android.presentation.onlinemovie.R;

final class AddCommentModule extends LinearLayout implements TextWatcher {

    private final EditText mEtInput;
    private final ImageView mIvSend;
    /**
     * Set by the host after construction; while it is null, taps on send do nothing.
     */
    public Listener listener;

    public AddCommentModule(Context context) {
        super(context);

        inflate(getContext(), R.layout.drarevel_online_add_comment_module, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setBackgroundColor(-0x60607);
        setGravity(Gravity.CENTER_VERTICAL);

        mEtInput = (EditText) findViewById(R.id.et_input);
        mIvSend = (ImageView) findViewById(R.id.iv_send);

        mEtInput.addTextChangedListener(this);

        // Starts disabled because the field starts empty; afterTextChanged enables it from the
        // first typed character.
        mIvSend.setEnabled(false);
        mIvSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(mEtInput.getText().toString());
                }
            }
        });
    }

    public void onPop() {
        mEtInput.setMaxLines(3);
    }

    public void onHide() {
        // Moves the cursor to the end of the text before the field shrinks to one line.
        mEtInput.setSelection(mEtInput.length());
        mEtInput.setMaxLines(1);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including the clear in clearComment, so emptying the field turns
        // send off again.
        mIvSend.setEnabled(s.length() > 0);
    }

    public interface Listener {

        void onSend(String comment);
    }

    public void clearComment() {
        mEtInput.getText().clear();
    }
}
