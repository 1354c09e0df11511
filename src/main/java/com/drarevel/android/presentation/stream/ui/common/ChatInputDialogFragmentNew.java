/*
 * A dialog with one text field for chat input, whose hint and text reset() restores. Tapping the
 * root container, or the layout growing back after it had shrunk, dismisses it. Pressing Done
 * either rejects text longer than 30 trimmed characters with a message or calls the registered
 * SendMessageInterface, which gets no text and so must read editText itself.
 */
package com.drarevel.android.presentation.stream.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.drarevel.android.presentation.liveroom.R;
import com.drarevel.utils.SnackbarUtils;

/*
 * 评论输入框
 */

public class ChatInputDialogFragmentNew extends Dialog implements View.OnClickListener, TextView.OnEditorActionListener {

    public EditText editText;

    private SendMessageInterface callback;

    /**
     * Set true when the layout shrinks and false on dismiss, so a growth dismisses only after a
     * shrink has been seen since the last dismissal.
     */
    public boolean isOpen = true;

    private Context mContext;

    public ChatInputDialogFragmentNew(final Context context) {
        super(context, R.style.DrarevelLiveroomDialog);
        setContentView(R.layout.drarevel_liveroom_input_layout);
        this.mContext = context;
        View rootView = findViewById(R.id.container);
        editText = findViewById(R.id.et_input);
        rootView.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {     //布局监控
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Zero bottoms, as on the first layout, are ignored; e.g. bottom falling from 1800
                // to 1000, as when a soft keyboard opens, sets isOpen, and a later rise from 1000
                // to 1800 dismisses a showing dialog.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > 0) {
                    isOpen = true;
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > 0) {
                    if (isShowing()) {
                        if (isOpen) {
                            dismiss();
                        }
                    }
                }
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setMessageCallback(SendMessageInterface callback) {
        this.callback = callback;
    }

    public void reset() {
        editText.setHint("跟主播聊几句吧~");
        editText.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.container) {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // The container tap and the layout listener both close through here, so isOpen is always
        // cleared.
        super.dismiss();
        isOpen = false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // Length counts the trimmed text, so outer spaces don't count; over 30 shows a message
            // and keeps the dialog and text. Done is consumed either way.
            if (editText.getText().toString().trim().length() > 30) {
                SnackbarUtils.showMessage(mContext, "最多输入30个字");
            } else {
                if (callback != null) {
                    callback.sendMsg();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Callback with no parameters, run when Done is pressed on input within the limit.
     */
    public interface SendMessageInterface {
        void sendMsg();
    }

}
