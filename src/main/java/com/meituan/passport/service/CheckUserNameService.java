/*
 * Checks a user name, given as the locked mobile number and country code, against the open API and
 * passes the resulting Ticket to the success callbacks. The first request sends empty strings for
 * the verification ticket and validate values. When an error reaches the Yoda SDK resume handler,
 * that handler can call the lambda built here with a yodaTicket and yodaValidate to repeat the
 * same check with them.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.pojo.Ticket;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class CheckUserNameService extends NetWorkService<MobileParams, Ticket> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        if(activity == null){
            // With no usable activity, nothing is sent and no callback is called.
            return;
        }
        // Read once, so the first request and any retry use the same number and country code.
        final Mobile mobile = params.mobile.getLockedParam();
        YodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks yodaSuccessCallbacks=(yodaTicket, yodaValidate) -> ObservableUtils
                .additionalParams((extraParam1, extraParam2) -> NetUtils.getOpenApi().checkUserName(mobile.number,mobile.countryCode,yodaTicket,yodaValidate,extraParam1,extraParam2));
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new YodaConfirmSDKErrorResumeHandler<>(activity, yodaSuccessCallbacks))
                .build();
        // Both handlers get null rather than getFailedCallbacks(), so a FailedCallbacks set on
        // this service is not passed to them.
        ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UnknownApiExceptionHandler(activity, null))
                .addHandler(new UnknownExceptionHandler(activity, null))
                .build();


        Observable<Ticket> observable = ObservableUtils.additionalParams((extraParam1, extraParam2) -> NetUtils.getOpenApi().checkUserName(mobile.number,mobile.countryCode,"","",extraParam1,extraParam2));
        PassportObservableLoader.newInstance()
                .setExceptionHandler(exceptionHandler)
                .setErrorResumeHandler(errorResumeHandler)
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }
}
