/*
 * Logs in with a single-sign-on token taken from another app's account. start() stops if the
 * activity is gone or finishing. It builds an error-resume chain for account lock and phone
 * binding. It also builds an exception chain in which both handlers receive the same failed
 * callbacks, so the caller's failure hook sees the errors they handle. The shareLogin request then
 * runs with a progress dialog and a login monitor.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.exception.monitor.MonitorFactory;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.SSOUnknownExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.resume.BindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.SSOLoginParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class SSOLoginService extends NetWorkService<SSOLoginParams, User> {

    @Override
    protected void start() {
        // Unlike the OAuth service, a finishing activity also aborts the call, because the
        // handlers and the progress dialog would attach to a dying screen.
        FragmentActivity fragmentActivity = getUsableActivity();
        if (fragmentActivity == null || fragmentActivity.isFinishing()) {
            return;
        }
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UserLockErrorResumeHandler(fragmentActivity, params.username.getLockedParam()))
                .addHandler(new BindPhoneErrorResumeHandler(fragmentActivity))
                .build();

        ExceptionHandler exceptionHandler =
                (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                        .addHandler(new UnknownApiExceptionHandler(fragmentActivity, getFailedCallbacks()))
                        .addHandler(new SSOUnknownExceptionHandler(fragmentActivity, getFailedCallbacks()))
                        .build();

        // Only the token goes to shareLogin; the username in the params is used by the lock
        // handler alone.
        Observable<User> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getAccountApi().shareLogin(params.token.getLockedParam(), fingerprint, uuid));
        PassportObservableLoader
                .<User>newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(exceptionHandler)
                .setProgressFragmentManager(fragmentActivity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks())
                .setMonitor(MonitorFactory.loginMonitor(400)).start();
    }
}
