/*
 * Warns that the password is too weak and ties the host activity's exit to the answer. The dialog
 * cannot be closed by back or an outside touch, so the user must choose a button. Choosing to
 * change the password opens a matching screen in this app and closes the host; cancelling closes
 * the host.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.meituan.passport.R;

public class PasswordTooWeakDialogFragment extends AlertDialogFragment {
    public static PasswordTooWeakDialogFragment newInstance(String message) {
        PasswordTooWeakDialogFragment fragment = new PasswordTooWeakDialogFragment();
        // Returns a fragment with no arguments; the text shown comes only from the string resource
        // set in doBuildDialog.
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // Both flags block closing without a button press, so one of the two button handlers
        // decides what happens next.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);
        return d;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The host activity is finished when the dialog is cancelled, but only while the fragment
        // is still attached.
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    protected void doBuildDialog(AlertDialog.Builder builder) {
        builder.setMessage(R.string.passport_password_weak_tip)
                .setPositiveButton(R.string.passport_modify_password, (dialog, which) -> {

                    // The click can arrive after the host detached or began finishing; in that
                    // case nothing happens apart from the dialog closing.
                    if (getActivity() == null || getActivity().isFinishing()) return;

                    // The intent's package is limited to the app's own package, so only an
                    // activity in this app can receive it.
                    Intent intent = new Intent("com.meituan.android.intent.action.modify_password");
                    intent.setPackage(getActivity().getPackageName());
                    // resolveActivity checks that a matching activity exists before starting it;
                    // if none does, the host stays open and only the dialog closes.
                    ComponentName componentName = intent.resolveActivity(getActivity().getPackageManager());
                    if (componentName != null) {
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }

                })
                .setNegativeButton(R.string.passport_cancel, (dialog, which) -> {
                    // isAdded is checked first, so getActivity is not null when isFinishing is
                    // called on it.
                    if (!isAdded() || getActivity().isFinishing()) return;
                    getActivity().finish();
                });
    }
}
