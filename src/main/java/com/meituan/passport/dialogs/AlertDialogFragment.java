/*
 * Builds titled alert dialogs: the base class sets the shared title and lets each subclass add its
 * message and buttons through doBuildDialog before the dialog is created. show falls back to a
 * state-loss-tolerant commit so the dialog can still be shown late in the host lifecycle. A nested
 * subclass shows a single message with one acknowledge button.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;

import com.meituan.passport.R;

public abstract class AlertDialogFragment extends DialogFragment {


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.passport_tip);
        // The title is set first, so a subclass can still replace it inside doBuildDialog.
        doBuildDialog(builder);
        return builder.create();
    }

    protected abstract void doBuildDialog(AlertDialog.Builder builder);

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            // If the normal show throws, for instance because the host state is already saved, the
            // fragment is added with commitAllowingStateLoss so the dialog still appears; this
            // transaction can be lost if the state is later restored.
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    public static class SimpleTipsWithKnownButton extends AlertDialogFragment {

        public static SimpleTipsWithKnownButton newInstance(String message) {
            Bundle args = new Bundle();
            // The message is kept in the arguments Bundle so it is still there when the framework
            // recreates the fragment.
            args.putString("message", message);
            AlertDialogFragment.SimpleTipsWithKnownButton fragment = new AlertDialogFragment.SimpleTipsWithKnownButton();
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        protected void doBuildDialog(AlertDialog.Builder builder) {
            // Without arguments the message is empty. The button has no listener, so pressing it
            // only closes the dialog.
            builder.setMessage(getArguments() == null ? "" : getArguments().getString("message"))
                    .setNegativeButton(R.string.passport_known, null);
        }
    }
}
