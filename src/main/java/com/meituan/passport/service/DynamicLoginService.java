/*
 * Logs in, or signs up, with a mobile number and an SMS code. start builds the verify-code service
 * once from a copy of params, registers this object as its callbacks and asks it to check the
 * locked code; the outcome arrives in success or failed. success chooses the default callbacks and
 * error-resume handlers. It then sends the mobile login request with the verification responseCode
 * through PassportObservableLoader, which shows progress text and reports to a login or sign-up
 * monitor.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.R;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.monitor.MonitorFactory;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.IdentifyVerifyErrorResumeHandler;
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

public class DynamicLoginService extends NetWorkService<DynamicLoginParams, User> implements SmsService.SmsCallbacks {
    /**
     * Built on the first start and reused afterwards.
     */
    private SmsService.VerifyCodeService smsService;

    @Override
    protected void start() {
        if (smsService == null) {
            initSmsService();
        }
        // action 3: sign up
        smsService.setProgressBarText((params.action == 3) ? R.string.passport_signup_loading : R.string.passport_login_loading);
        // The progress text above is chosen from params.action, while success chooses again from
        // the action carried in the SMS result.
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
        // Returns true when no FailedCallbacks is set; otherwise that callback decides, and it is
        // called with false as its second argument.
        return getFailedCallbacks() == null || getFailedCallbacks().failed(throwable, false);
    }

    @Override
    public void success(SmsResult smsResult) {
        SuccessCallBacks<User> successCallBacks = getSuccessCallBacks();
        FragmentActivity activity = getUsableActivity();
        // Nothing is sent without a live activity and an SmsVerifyResult.
        if (activity == null || smsResult == null || !(smsResult instanceof SmsVerifyResult))
            return;
        if (successCallBacks == null) {
            // The default callback is given the action carried by the SMS result.
            successCallBacks = new DynamicLoginSuccessCallback(activity, smsResult.action);
        }
        params.lockParams();

        IdentifyVerifyErrorResumeHandler identifyVerifyErrorResumeHandler;
        // The identity handler gets the mobile number and country code only when the
        // needIdentifyConfirm extra param is present; otherwise it is built from the activity
        // alone.
        if (params.getExtraParam("needIdentifyConfirm") != null) {
            identifyVerifyErrorResumeHandler = new IdentifyVerifyErrorResumeHandler(activity, params.mobile.getLockedParam().number, params.mobile.getLockedParam().countryCode);
        } else {
            identifyVerifyErrorResumeHandler = new IdentifyVerifyErrorResumeHandler(activity);
        }

        // Unlike the bind flow, this chain has no phone-already-bound handler, so there is no
        // confirm retry.
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UserLockErrorResumeHandler(activity, params.mobile.getLockedParam().number))
                .addHandler(new YodaConfirmErrorResumeHandler(activity))
                .addHandler(identifyVerifyErrorResumeHandler)
                .build();

        // Here responseCode goes to mobileLoginv3 as its own argument rather than as a form field.
        Observable<User> observable = ObservableUtils.additionalParams((extraParam1, extraParam2) -> NetUtils.getAccountApi().mobileLoginv3(params.getFieldMap(), ((SmsVerifyResult) smsResult).responseCode, extraParam1, extraParam2));
        // Action 3 selects both the sign-up monitor and the sign-up progress text; any other
        // action is treated as login, for example action 1 shows passport_login_loading.
        PassportObservableLoader.newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                // Held strongly: nothing else keeps the default callback, and a weak one collected
                // before the reply would leave the login unfinished.
                .forceSetSuccessCallBacks(successCallBacks)
                .setMonitor(MonitorFactory.dynamicLoginMonitor(smsResult.action == 3))
                .setProgressTextId((smsResult.action == 3) ? R.string.passport_signup_loading : R.string.passport_login_loading)
                .start();
    }
}
