/*
 * Builds a two-button alert with a message, a continue button and a cancel button, and makes it
 * non-cancelable. Builder keeps the texts and listeners. Its build method stores each non-empty
 * text in the fragment's arguments and sets the listeners directly on the fragment's fields.
 * doBuildDialog reads the texts back, falling back to the passport_continue and passport_cancel
 * strings. It then sets them and the listeners on the AlertDialog.Builder it receives, and it
 * sends the back key to the cancel listener.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.meituan.passport.R;

@Deprecated
public class SimpleTipsWithContinueButton extends AlertDialogFragment {

    private String message;
    private String continueButtonText;
    private String cancelButtonText;
    /**
     * Listeners live only in these fields and are not part of the arguments Bundle, so only the
     * Builder or the two setters supply them.
     */
    private DialogInterface.OnClickListener continueButtonClickListener;
    private DialogInterface.OnClickListener cancelButtonClickListener;

    private static SimpleTipsWithContinueButton newInstance() {
        SimpleTipsWithContinueButton dialog = new SimpleTipsWithContinueButton();
        return dialog;
    }

    public void setCancelButtonClickListener(DialogInterface.OnClickListener cancelButtonClickListener) {
        this.cancelButtonClickListener = cancelButtonClickListener;
    }

    public void setContinueButtonListener(DialogInterface.OnClickListener continueButtonClickListener) {
        this.continueButtonClickListener = continueButtonClickListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog alertDialog = super.onCreateDialog(savedInstanceState);
        // Applied to the created dialog itself, so neither the back key nor a touch outside the
        // window cancels it.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    protected void doBuildDialog(AlertDialog.Builder builder) {
        // Without arguments, message stays null and the early return below leaves the builder
        // untouched, button texts included.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            if (bundle.containsKey("message")) {
                message = bundle.getString("message");
            }
            if (bundle.containsKey("continueButtonText")) {
                // build writes these keys only for non-empty text, so the default here is reached
                // only if the key maps to null.
                continueButtonText = bundle.getString("continueButtonText", getString(R.string.passport_continue));
            } else {
                continueButtonText = getString(R.string.passport_continue);
            }
            if (bundle.containsKey("cancelButtonText")) {
                cancelButtonText = bundle.getString("cancelButtonText", getString(R.string.passport_cancel));
            } else {
                cancelButtonText = getString(R.string.passport_cancel);
            }
        }
        // An empty or missing message returns before any message, button or key listener is set.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        builder.setMessage(message)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                        // Fires once per press, on ACTION_DOWN, and passes 0 as the button id
                        // instead of DialogInterface.BUTTON_NEGATIVE; returning false leaves the
                        // event to the dialog's own handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            if (cancelButtonClickListener != null) {
                                cancelButtonClickListener.onClick(dialogInterface, 0);
                            }
                        }
                        return false;
                    }
                })
                .setCancelable(false)
                .setPositiveButton(continueButtonText, continueButtonClickListener)
                .setNegativeButton(cancelButtonText, cancelButtonClickListener);
    }

    /**
     * Collects the message, button texts and listeners in any order; getInstance is the only way
     * in, since the constructor is private.
     */
    public static class Builder {
        private String message;
        private String continueButtonText;
        private String cancelButtonText;
        private DialogInterface.OnClickListener continueButtonClickListener;
        private DialogInterface.OnClickListener cancelButtonClickListener;

        public static Builder getInstance() {
            Builder builder = new Builder();
            return builder;
        }

        private Builder() {
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContinueButtonText(String continueButtonText) {
            this.continueButtonText = continueButtonText;
            return this;
        }

        public Builder setCancelButtonText(String cancelButtonText) {
            this.cancelButtonText = cancelButtonText;
            return this;
        }

        public Builder setContinueButtonClickListener(DialogInterface.OnClickListener continueButtonClickListener) {
            this.continueButtonClickListener = continueButtonClickListener;
            return this;
        }

        public Builder setCancelButtonClickListener(DialogInterface.OnClickListener cancelButtonClickListener) {
            this.cancelButtonClickListener = cancelButtonClickListener;
            return this;
        }

        public SimpleTipsWithContinueButton build() {
            SimpleTipsWithContinueButton fragment = SimpleTipsWithContinueButton.newInstance();
            Bundle args = new Bundle();
            // Empty or null texts stay out of the Bundle, so doBuildDialog falls back to the
            // default button strings, or skips setup when the message is the empty one.
            if (!TextUtils.isEmpty(message)) {
                args.putString("message", message);
            }
            if (!TextUtils.isEmpty(continueButtonText)) {
                args.putString("continueButtonText", continueButtonText);
            }
            if (!TextUtils.isEmpty(cancelButtonText)) {
                args.putString("cancelButtonText", cancelButtonText);
            }
            fragment.setArguments(args);
            fragment.setContinueButtonListener(continueButtonClickListener);
            fragment.setCancelButtonClickListener(cancelButtonClickListener);
            return fragment;
        }
    }
}
