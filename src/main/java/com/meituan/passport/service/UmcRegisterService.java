/*
 * Completes a carrier-based registration by sending a stored ticket to chinamobileTicketLogin and
 * returning the resulting User. YodaConfirmSDKErrorResumeHandler receives a retry function that
 * rebuilds the same request, and YodaConfirmErrorResumeHandler is added after it. Unknown API
 * errors and other exceptions go to the failed callbacks. If the caller set no success callback, a
 * UmcRegisterSuccessCallback is created and stored before the request starts, and the progress
 * dialog shows the registering text.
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
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.UmcRegisterParams;
import com.meituan.passport.successcallback.UmcRegisterSuccessCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class UmcRegisterService extends NetWorkService<UmcRegisterParams, User> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // Returns without any request or callback when either the activity or the params is
        // missing.
        if (activity == null || params == null) {
            return;
        }

        // This is the retry request used by YodaConfirmSDKErrorResumeHandler. It reissues the
        // ticket login of the main request below; the two confirmation values are not sent.
        YodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks successCallbacks = (requestCode, responseInfo) -> ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                .getChinaMobileApi()
                .chinamobileTicketLogin(uuid, params.ticketParam.getLockedParam(), fingerprint));
        // The confirm-SDK handler receives the retry function, and the generic confirm handler is
        // added after it.
        ErrorResumeHandler handler = (ErrorResumeHandler) Handler.HandlerBuilder
                .getInstance()
                .addHandler(new YodaConfirmSDKErrorResumeHandler(activity, successCallbacks))
                .addHandler(new YodaConfirmErrorResumeHandler(activity))
                .build();
        // The two exception handlers are added in this order, both reporting to
        // getFailedCallbacks.
        ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder
                .getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, getFailedCallbacks()))
                .addHandler(new UnknownExceptionHandler(activity, getFailedCallbacks())).build();

        // Falling back to UmcRegisterSuccessCallback and storing it means getSuccessCallBacks
        // returns the same instance afterwards.
        SuccessCallBacks<User> successCallBacks = getSuccessCallBacks();
        if (successCallBacks == null) {
            successCallBacks = new UmcRegisterSuccessCallback(activity);
            setSuccessCallBacks(successCallBacks);
        }
        // The additionalParams values are passed in reversed order (uuid first, fingerprint
        // last), the same as in the retry request above.
        Observable<User> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                .getChinaMobileApi()
                .chinamobileTicketLogin(uuid, params.ticketParam.getLockedParam(), fingerprint));
        // The loader uses the handlers above and shows progress through the activity's fragment
        // manager while the ticket login runs.
        PassportObservableLoader
                .newInstance()
                .setErrorResumeHandler(handler)
                .setExceptionHandler(exceptionHandler)
                .setProgressTextId(com.meituan.passport.R.string.passport_registering)
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .start();
    }
}
