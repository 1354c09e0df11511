/*
 * Asks a user who forgot the password to choose between dynamic login, password retrieval and
 * cancel, shown as stacked buttons under a message. The caller registers an IAlertDialogListener
 * before showing the dialog; each action button notifies it and then closes the dialog.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.meituan.passport.R;
import com.meituan.passport.view.VerticalButtonDialog;

public class LoginPasswordRetrieve extends DialogFragment {
    /**
     * Only set through setlistener and not saved in arguments, so a fragment recreated by the
     * framework has none and its buttons only close the dialog.
     */
    private IAlertDialogListener listener;

    /**
     * Returns this so a caller can chain it after construction.
     */
    public LoginPasswordRetrieve setlistener(IAlertDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public interface IAlertDialogListener {
        void doDynamicAction();

        void doRetrievePasspordAction();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        this.doBuildDialog(builder);
        builder.create();
        // Create the AlertDialog object and return it
        return builder.create();
    }

    protected void doBuildDialog(AlertDialog.Builder builder) {
        // The message and buttons live in a VerticalButtonDialog set as the builder's view, so the
        // builder gets no message or buttons of its own.
        builder.setTitle(R.string.passport_forget_password_tip);
        VerticalButtonDialog buttonDialog = new VerticalButtonDialog(getContext());
        buttonDialog.addMessage(R.string.passport_recommend_dynamic_login_tip)
                .addButton(R.string.passport_dynamic_login_recommend, view -> {
                    // The callback runs first and the dialog closes afterwards, even when no
                    // listener is set.
                    if (listener != null) {
                        listener.doDynamicAction();
                    }
                    dismissAllowingStateLoss();
                })
        .addButton(R.string.passport_retrieve_password, view -> {
            if (listener != null) {
                listener.doRetrievePasspordAction();
            }
            dismissAllowingStateLoss();
        }).addButton(R.string.passport_cancel, view -> dismissAllowingStateLoss());
        builder.setView(buttonDialog);

    }
}
