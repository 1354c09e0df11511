/*
 * Sends an account login request from the current activity and runs it through a loader that shows
 * a progress dialog while it is in flight. Failed responses go to an error-resume chain of five
 * handlers, one of which can resend the login with Yoda verification codes. Others react to a
 * locked user, Yoda confirmation, identity verification or phone binding. The success callback
 * already set on the service is reused if present; otherwise an activity-bound default is created
 * and stored before the loader starts.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.monitor.MonitorFactory;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.BindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.IdentifyVerifyErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.AccountLoginParams;
import com.meituan.passport.successcallback.AccountLoginSuccessCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class AccountLoginService extends NetWorkService<AccountLoginParams, User> {

    @Override
    protected void start() {
        final FragmentActivity activity = getUsableActivity();
        // Without an activity there is no context or fragment manager for the handlers and
        // progress UI, and without params there is no field map to send, so nothing is started.
        if (activity == null || params == null) {
            return;
        }
        // After Yoda verification succeeds, the login is sent again with the returned request code and response code
        final YodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks successCallbacks =
                (requestCode, responseCode) -> ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getAccountApi().loginv7(params.getFieldMap(), requestCode, responseCode, fingerprint, uuid));
        // The handlers are passed to the builder in this order; the locked-user handler is given
        // the mobile number taken from the params' locked parameter.
        ErrorResumeHandler handler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new YodaConfirmSDKErrorResumeHandler<AccountLoginParams>(activity, successCallbacks))
                .addHandler(new UserLockErrorResumeHandler(activity, params.mobile.getLockedParam().number))
                .addHandler(new YodaConfirmErrorResumeHandler(activity))
                .addHandler(new IdentifyVerifyErrorResumeHandler(activity))
                .addHandler(new BindPhoneErrorResumeHandler(activity))
                .build();

        // The fallback is stored back on the service, so later calls to getSuccessCallBacks return
        // this same instance.
        SuccessCallBacks<User> trySuccess = getSuccessCallBacks();
        if (trySuccess == null) {
            trySuccess = new AccountLoginSuccessCallback(activity);
            setSuccessCallBacks(trySuccess);
        }
        final SuccessCallBacks<User> successCallBacks1 = trySuccess;
        // The first attempt sends an empty request code and response code. Only the Yoda retry above
        // passes real ones.
        Observable<User> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getAccountApi().loginv7(params.getFieldMap(), "", "", fingerprint, uuid));
        // Besides progress and success, the loader is given the default exception handler for the
        // activity, a login monitor and the login loading text.
        PassportObservableLoader.newInstance()
                .setErrorResumeHandler(handler)
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks1)
                .setMonitor(MonitorFactory.loginMonitor(100))
                .setProgressTextId(R.string.passport_login_loading)
                .start();
    }

}
