/*
 * Shows an alert for an account error whose code and message come from the arguments "code" and
 * "message", and turns the user's button choice into an unlock result. The positive button pushes
 * the code into a subject, and the flatMap on it picks a follow-up step. For 403 it adds
 * UserUnlockFragment and relays its token stream. For 401 it opens the app's login screen and
 * completes empty. Every other code dials the service phone and then fails. The negative button
 * and a back-press cancel fail the stream with UserUnlockAbortedException, so callers must
 * subscribe before the dialog can be clicked.
 */
package com.meituan.passport.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.meituan.passport.R;
import com.meituan.passport.UserCenter;
import com.meituan.passport.UserLockHandler;
import com.meituan.passport.UserUnlockFragment;
import com.meituan.passport.utils.PassportSnackbarBuilder;
import com.meituan.passport.utils.StatisticsUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 用户被锁定提示，并提供解锁实体的UI
 */
public class UserLockDialogFragment extends DialogFragment {

    /**
     * Code 404 only informs, 403 offers unlocking and 401 offers logging in again; 402, 405 and
     * any other code fall to the default branch with a phone-call button.
     */
    public static final int USER_LOCKED_EMAIL = 404;
    public static final int USER_LOCKED_MOBILE = 403;
    public static final int USER_LOCKED_UNION = 402;
    public static final int USER_BANNED_MOBILE = 405;
    public static final int INVALID_TOKEN = 401;

    /**
     * A PublishSubject does not replay, so only subscribers present at click time see the code. It
     * ends after a single terminal event: completion from the positive button, or an error from
     * the negative button or a cancel.
     */
    private final PublishSubject<Integer> unlockRequestSubject = PublishSubject.create();

    /**
     * This lambda runs when a code is emitted, not at construction, so getArguments() and
     * getActivity() are read at click time while the fragment must still be attached.
     */
    private final Observable<String> unlockTokenObservable = unlockRequestSubject.flatMap(errCode -> {
        switch (errCode) {
            case USER_LOCKED_MOBILE:
                // Unlocking needs a username, so without one the stream fails and carries the
                // server message.
                if (TextUtils.isEmpty(getArguments().getString("username"))) {
                    return Observable.error(new UserUnlockAbortedException(getArguments().getString("message")));
                }
                UserUnlockFragment fragment = new UserUnlockFragment();
                // The copied arguments give the unlock fragment the same username and message.
                fragment.setArguments(new Bundle(getArguments()));
                // commitAllowingStateLoss avoids an IllegalStateException when the activity state
                // is already saved; the transaction may then be lost on restore.
                getActivity().getSupportFragmentManager().beginTransaction().add(fragment, "unlock").commitAllowingStateLoss();
                return fragment.getUnlockTokenObservable();

            case INVALID_TOKEN:
                // The intent is limited to this app's package and only started when an activity
                // resolves it, so no ActivityNotFoundException is thrown.
                Intent intent = new Intent("com.meituan.android.intent.action.login");
                intent.setPackage(getActivity().getPackageName());
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                }
                // The stream completes with no token and no error.
                return Observable.empty();
        }
        // Every other code reaches this line, for example 405: its dialog's positive button is the
        // phone call, so the dialer opens and the stream then fails.
        callServicePhone();
        return Observable.error(new UserUnlockAbortedException(getArguments().getString("message")));
    });


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // When the code is missing, getInt returns 0, which selects the default branch.
        final int errCode = getArguments().getInt("code");
        final String message = getArguments().getString("message");
        // onNext followed by onCompleted hands exactly one code to the flatMap and then ends the
        // subject.
        DialogInterface.OnClickListener positiveAction = (dialog, which) -> {
            unlockRequestSubject.onNext(errCode);
            unlockRequestSubject.onCompleted();
        };

        DialogInterface.OnClickListener negativeAction = (dialog, which) -> {
            //点击 dialog 上的取消
            if(errCode == INVALID_TOKEN) {
                StatisticsUtils.clickEvent(this,"b_4v0y6glu","c_4zobz6dy");
            }
            unlockRequestSubject.onError(new UserUnlockAbortedException(message)); };
        switch (errCode) {
            case USER_LOCKED_EMAIL:
                // 邮箱被锁，仅提示信息
                builder.setMessage(message).setNegativeButton(R.string.passport_known, negativeAction);
                break;
            case USER_LOCKED_MOBILE:
                // 手机被锁，提示进行解锁
                builder.setMessage(R.string.passport_detect_account_anomaly_locked)
                        .setPositiveButton(R.string.passport_goto_unlock, positiveAction)
                        .setNegativeButton(R.string.passport_cancel, negativeAction);
                break;
            case INVALID_TOKEN:
                // token 失效，提示用户选择是否重登录或者放弃
                Map<String,Object> map=new HashMap<>();
                map.put("code",INVALID_TOKEN);
                map.put("msg",message);
                // Records the view of the relogin prompt, with the code and message attached.
                StatisticsUtils.viewEvent(this,"b_ishbbb3n","c_4zobz6dy",map);
                builder.setMessage(getString(R.string.passport_token_invalid_please_relogin))
                        .setPositiveButton(R.string.passport_login, (dialog, which) -> {
                            // The local session is logged out first; the shared positive action
                            // then opens the login screen through the flatMap.
                            UserCenter.getInstance(getActivity()).logout();
                            StatisticsUtils.clickEvent(this,"b_2s9pkzsu","c_4zobz6dy");
                            positiveAction.onClick(dialog, which);
                        }).setNegativeButton(
                                R.string.passport_cancel, negativeAction);

                break;
            default:
                builder.setMessage(message)
                        .setPositiveButton(R.string.passport_phone_call, positiveAction)
                        .setNegativeButton(R.string.passport_cancel, negativeAction);
                break;
        }
        final Dialog dialog = builder.create();
        // Outside touches are ignored, but the back key still cancels and reaches onCancel.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This error has no message, unlike the negative button's error, which carries the server
        // message.
        unlockRequestSubject.onError(new UserUnlockAbortedException());
    }

    public Observable<String> unlockTokenObservable() {
        return unlockTokenObservable;
    }

    /**
     * Opens the service-phone URI with ACTION_VIEW and shows a long toast. When no activity
     * handles the URI, a snackbar on the content view is shown instead.
     */
    private void callServicePhone() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.passport_service_phone_uri)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getActivity().startActivity(intent);
            Toast.makeText(getActivity(), R.string.passport_service_phone_time, Toast.LENGTH_LONG).show();
        } catch (ActivityNotFoundException e) {
            PassportSnackbarBuilder.makeSnackBar(getActivity().getWindow().getDecorView().findViewById(android.R.id.content), R.string.passport_device_donot_support_phone_call).show();
        }
    }

    /**
     * 处理账号锁的相关情况
     *
     * @param context   context
     * @param errorCode 错误码
     * @param message   错误信息
     * @deprecated use {@link UserLockHandler#userUnlock(Activity, int, String)}
     */
    @Deprecated
    public static void handleOutsideUserLockException(Activity context, int errorCode, String message) {
        // Passes straight to UserLockHandler with the same arguments.
        UserLockHandler.getInstance().userUnlock(context, errorCode, message);
    }

    /**
     * Signals that the user left the unlock flow; the message is null when it comes from a cancel.
     */
    public static class UserUnlockAbortedException extends Exception {
        public UserUnlockAbortedException(String message) {
            super(message);
        }

        public UserUnlockAbortedException() {
            super();
        }
    }
}
