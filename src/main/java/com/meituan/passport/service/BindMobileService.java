/*
 * Verifies an SMS code and, once it checks out, binds the mobile number and logs the user in. send
 * in NetWorkService locks params and calls start. start builds a verify-code service from a copy
 * of params, registers this object as its callbacks and asks it to check the locked code; the
 * outcome comes back in success or failed. success adds the verification response to params and
 * sends the bind request through PassportObservableLoader with a chain of error-resume handlers.
 * When PhoneBindedErrorResumeHandler needs the user's choice, it calls back into confirm, which
 * re-sends the request carrying that choice.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.IdentifyVerifyErrorResumeHandler;
import com.meituan.passport.handler.resume.PhoneBindedErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.DynamicLoginParams;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.successcallback.DynamicLoginSuccessCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.yoda.SmsService;

import rx.Observable;

public class BindMobileService extends NetWorkService<DynamicLoginParams, User> implements SmsService.SmsCallbacks, PhoneBindedErrorResumeHandler.Callback {
    /**
     * Created on the first start and reused for later ones, so the callbacks are registered with
     * it only once.
     */
    private SmsService.VerifyCodeService smsService;

    @Override
    protected void start() {
        if (smsService == null) {
            initSmsService();
        }
        smsService.verifySmsCode(params.smsCode.getLockedParam());
    }

    private void initSmsService() {
        SmsParams copy = params.copy();
        // type 2: verify code service
        smsService = (SmsService.VerifyCodeService) SmsService.getInstance(getUsableActivity(), copy, 2);
        if (smsService != null) {
            smsService.setSmsCallbacks(this);
        }
    }

    @Override
    public boolean failed(ApiException throwable) {
        return getFailedCallbacks() == null || getFailedCallbacks().failed(throwable, false);
    }

    @Override
    public void success(SmsResult smsResult) {
        SuccessCallBacks<User> successCallBacks = getSuccessCallBacks();
        FragmentActivity activity = getUsableActivity();
        // A gone or finishing container, a missing result, or any SmsResult other than
        // SmsVerifyResult ends here, and no bind request is sent.
        if (activity == null || smsResult == null || !(smsResult instanceof SmsVerifyResult))
            return;
        if (successCallBacks == null) {
            // Without callbacks from the caller, the default dynamic-login success handling is
            // used.
            successCallBacks = new DynamicLoginSuccessCallback(activity);
        }
        params.lockParams();
        // The responseCode from the SMS check goes to the server as a form field of the bind
        // request, next to supportVerifyLogin set to 1.
        params.addExtraFieldParam("responseCode", Param.create(((SmsVerifyResult) smsResult).responseCode));
        params.addExtraFieldParam("supportVerifyLogin", Param.create("1"));

        // The lock and identity handlers get the mobile number from the locked params, and this
        // object is passed as the callback for the phone-already-bound case.
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UserLockErrorResumeHandler(activity, params.mobile.getLockedParam().number))
                .addHandler(new PhoneBindedErrorResumeHandler(activity, this))
                .addHandler(new YodaConfirmErrorResumeHandler(activity))
                .addHandler(new IdentifyVerifyErrorResumeHandler(activity, params.mobile.getLockedParam().number, params.mobile.getLockedParam().countryCode))
                .build();


        // The first attempt passes 0 as the confirmation argument; only confirm passes a real
        // choice.
        Observable<User> observable = ObservableUtils.additionalParams((extraParam1, extraParam2) -> NetUtils.getAccountApi().bindmobilelogin(params.getFieldMap(), 0, extraParam1, extraParam2));
        PassportObservableLoader.newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .start();
    }

    /**
     * This is the PhoneBindedErrorResumeHandler.Callback handed over in success. switchMap issues
     * a fresh bind request for each confirmation value and drops one still pending when a newer
     * value arrives.
     */
    @Override
    public Observable<User> confirm(Observable<Integer> yodaConfirm) {
        // retry the bind request with the user's confirmation choice
        return yodaConfirm.switchMap(yodaResponse -> {
            // The choice is also stored in params as the confirm extra param, so it stays there
            // for any later request built from these params.
            params.addExtraParam("confirm", Param.create(Integer.toString(yodaResponse)));
            return ObservableUtils.additionalParams((extraParam1, extraParam2) -> NetUtils.getAccountApi().bindmobilelogin(params.getFieldMap(), yodaResponse, extraParam1, extraParam2));
        });
    }
}
