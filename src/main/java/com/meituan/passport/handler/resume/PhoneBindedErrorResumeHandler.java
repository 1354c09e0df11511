/*
 * Handles error code 101055 by showing a dialog through UserPhoneBindedErrorFragment. The supplied
 * Callback turns the dialog's Integer stream into the resumed User stream. Without a callback, or
 * for other codes, the error is re-emitted unchanged.
 */
package com.meituan.passport.handler.resume;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.dialogs.UserPhoneBindedErrorFragment;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.User;

import rx.Observable;

public class PhoneBindedErrorResumeHandler extends ErrorResumeHandler<User> {

    private Callback callback;

    public PhoneBindedErrorResumeHandler(FragmentActivity activity, Callback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public Observable<User> errorResume(final ApiException exception, FragmentActivity activity) {
        if (exception.code == 101055) {
            if (callback != null) {
                Observable<Integer> observable = UserPhoneBindedErrorFragment.handleUserPhoneBindedError(exception.getMessage(), activity);
                return callback.confirm(observable);
            }
        }
        return Observable.error(exception);
    }


    /**
     * Decides what the user's choice means: it receives the dialog's Integer stream and returns
     * the Observable that replaces the error.
     */
    public interface Callback {
        public Observable<User> confirm(final Observable<Integer> observable);
    }

}
