/*
 * Logs in with a carrier token and app id through the China Mobile API and returns a User.
 * UmcYodaConfirmSDKErrorResumeHandler is given a retry function that repeats the login with an
 * empty token, plus the request code, response info and ticket it supplies.
 * YodaConfirmErrorResumeHandler is added after it, and unknown errors go to the failed callbacks.
 * If the caller set no success callback, a default one is installed before the request starts.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.UmcYodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.UmcLoginParams;
import com.meituan.passport.successcallback.UmcLoginSuccessCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class UmcLoginService extends NetWorkService<UmcLoginParams, User> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // Both the activity and the params must exist; otherwise start returns without a request
        // or callback.
        if (activity == null || params == null) {
            return;
        }
        // Retry request: the token slot is empty, the three confirmation values come from the
        // handler that calls it, and the app id is the same one the first request uses.
        UmcYodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks successCallbacks = (requestCode, responseInfo, ticket) -> ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                .getChinaMobileApi()
                .chinamobileLogin("", uuid, fingerprint, params.appidParam.getLockedParam(), requestCode, responseInfo, ticket));
        // The UMC-specific confirm handler is added ahead of the generic confirm handler.
        ErrorResumeHandler handler = (ErrorResumeHandler) Handler.HandlerBuilder
                .getInstance()
                .addHandler(new UmcYodaConfirmSDKErrorResumeHandler(activity, successCallbacks))
                .addHandler(new YodaConfirmErrorResumeHandler(activity))
                .build();
        // Unknown API errors and other unknown exceptions are handled here, and both report to
        // getFailedCallbacks.
        ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder
                .getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, getFailedCallbacks()))
                .addHandler(new UnknownExceptionHandler(activity, getFailedCallbacks())).build();

        // A missing success callback is replaced by UmcLoginSuccessCallback and stored, so later
        // getSuccessCallBacks calls see the same object.
        SuccessCallBacks<User> successCallBacks = getSuccessCallBacks();
        if (successCallBacks == null) {
            successCallBacks = new UmcLoginSuccessCallback(activity);
            setSuccessCallBacks(successCallBacks);
        }
        // The two values from additionalParams are passed in reversed order (uuid before
        // fingerprint), matching the retry request above. Change both together.
        Observable<User> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                .getChinaMobileApi()
                .chinamobileLogin(params.tokenParam.getLockedParam(), uuid, fingerprint, params.appidParam.getLockedParam(), "", "", ""));
        // The main request sends the locked token, with empty strings in the three confirmation
        // slots that the retry fills. The progress dialog shows the login loading text.
        PassportObservableLoader
                .newInstance()
                .setErrorResumeHandler(handler)
                .setExceptionHandler(exceptionHandler)
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .setProgressTextId(com.meituan.passport.R.string.passport_login_loading)
                .start();
    }

}
