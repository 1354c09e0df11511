/*
 * Asks the user whether to receive a verification code by voice call. The arguments "mobile",
 * "content" and "forget_password" select the message, title and negative label. The positive
 * button calls OnVoiceListener, read at click time, and the negative button uses the listener that
 * was set before the dialog was built. show() falls back to a state-loss commit when a normal show
 * throws.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.meituan.passport.R;

import java.lang.ref.WeakReference;

public class VoiceConfirmDialogFragment extends DialogFragment {
    /**
     * Read when the positive button is clicked, so it can be set late; when null, the click only
     * closes the dialog.
     */
    OnVoiceListener mOnVoiceListener;
    /**
     * Captured in onCreateDialog, so it must be set before the dialog is shown to take effect.
     */
    DialogInterface.OnClickListener negativeListener;

    WeakReference<FragmentActivity> activityRef;
    boolean forgetPassword;
    String mobile;
    public void setOnVoiceListener(OnVoiceListener onVoiceListener) {
        this.mOnVoiceListener = onVoiceListener;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // super.show commits normally and throws once state is saved; the catch adds the fragment
        // with commitAllowingStateLoss instead.
        try {
            super.show(manager, tag);
        } catch (Exception ex) {
            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.add(this, tag);
            fragmentTransaction.commitAllowingStateLoss();

        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activityRef = new WeakReference<>(getActivity());
        // Each key is read only if present, so a missing "mobile" leaves the field null and a
        // missing flag leaves it false.
        if (getArguments().containsKey("mobile")) {
            mobile = getArguments().getString("mobile");
        }
        String content = null;
        if (getArguments().containsKey("content")) {
            content = getArguments().getString("content");
        }
        if (getArguments().containsKey("forget_password")) {
            forgetPassword = getArguments().getBoolean("forget_password", false);
        }
        // With no mobile, dismissal is requested, yet a dialog is still built because
        // onCreateDialog has to return one.
        if (TextUtils.isEmpty(mobile)) {
            this.dismissAllowingStateLoss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The flag sets both the title and the negative button label.
        if (forgetPassword) {
            builder.setTitle(R.string.passport_account_voice_code);
        } else {
            builder.setTitle(R.string.passport_account_tip);
        }
        builder.setMessage(content)
                .setPositiveButton(R.string.passport_voice_call_phone_now, (dialog, which) -> {
                    if (mOnVoiceListener != null) {
                        // The listener is always given an empty string rather than the stored
                        // mobile.
                        mOnVoiceListener.onVoiceNeeded("");
                    }
                })
                .setNegativeButton(forgetPassword ? R.string.passport_unbind_not_used : R.string.passport_cancel,
                        negativeListener);
        return builder.create();
    }


    public interface OnVoiceListener {
        void onVoiceNeeded(String mobile);
    }
}
