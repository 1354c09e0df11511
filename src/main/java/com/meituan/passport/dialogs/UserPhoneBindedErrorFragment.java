/*
 * Asks the user what to do when a phone number is already bound to another account, and reports
 * the answer through a subject. Tapping "already registered" emits 2 and "never registered" emits
 * 1; both close the dialog without completing the stream. "Another phone" completes the stream
 * with no value. The static helper adds the fragment and returns the subject at once, and
 * subscribers must attach before a tap because nothing is replayed.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.meituan.passport.R;
import com.meituan.passport.view.VerticalButtonDialog;

import rx.Observable;
import rx.subjects.PublishSubject;

public class UserPhoneBindedErrorFragment extends DialogFragment {
    /**
     * Bundle key that the helper writes and onCreateDialog reads.
     */
    static private String KEY_MESSAGE = "message";
    private final PublishSubject<Integer> confirmSubject = PublishSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.passport_bind_already_binded_by_others);
        VerticalButtonDialog dialogView = new VerticalButtonDialog(getContext());
        // Null arguments show an empty message instead of failing.
        dialogView.addMessage(getArguments() == null ? "" : getArguments().getString(KEY_MESSAGE));
        dialogView.addButton(R.string.passport_bind_already_registered, view -> {
                    // The value is emitted without completing, so the subscription stays open
                    // after the dialog closes.
                    confirmSubject.onNext(2);
                    dismiss();
                }).addButton(R.string.passport_bind_never_register, view -> {
                    confirmSubject.onNext(1);
                    dismiss();
                }).addButton(R.string.passport_bind_another_phone, view -> {
                    // Completion with no value means the user chose to use a different phone.
                    confirmSubject.onCompleted();
                    dismiss();
                });
        dialog.setView(dialogView);
        return dialog.create();
    }

    static public Observable<Integer> handleUserPhoneBindedError(String message, FragmentActivity activity) {
        UserPhoneBindedErrorFragment confirmDialogFragment = new UserPhoneBindedErrorFragment();
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        confirmDialogFragment.setArguments(args);
        // The fragment is added asynchronously while the subject is returned right away;
        // commitAllowingStateLoss avoids a crash if state is already saved.
        activity.getSupportFragmentManager().beginTransaction().add(confirmDialogFragment, "binded").commitAllowingStateLoss();
        return confirmDialogFragment.confirmSubject;
    }

}
