/*
 * Sends an SMS or voice verification code for a mobile login. start first gets an SmsService and
 * registers this object for its callbacks. If params already hold a request code, start goes
 * straight to sendSmsCode. Otherwise it calls mobileLoginApply, and onResult stores the returned
 * code value and action into params before calling sendSmsCode. The SMS service reports back
 * through failed and success, which forward to the caller's callbacks only while an activity is
 * still usable.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.CallbackExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.PageDataYodaErrorResumeHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.PageDataPraseCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.VerficationCodeLenABTestUtils;
import com.meituan.passport.yoda.SmsService;

import rx.Observable;

public class SendSmsCodeService extends NetWorkService<SmsParams, SmsResult> implements SmsService.SmsCallbacks {

    /**
     * Set again by initSmsSerivce on every start and used by both branches there and by onResult,
     * so start must run before onResult.
     */
    private SmsService.SendCodeService smsService;
    /**
     * Holds the parse callback built in start that routes the mobileLoginApply response into
     * onResult.
     */
    private SuccessCallBacks<YodaResult> successCallBacks;
    /**
     * Copied from params.isvoice just before the apply request and sent to it as 1 for true and 0
     * for false.
     */
    private boolean forceVoice;

    @Override
    public void setParams(SmsParams params) {
        super.setParams(params);
    }

    @Override
    protected void start() {
        // May be null. The apply branch needs it for its handlers and the progress fragment
        // manager, so a null activity takes the direct send path instead.
        final FragmentActivity activity = getUsableActivity();
        // Must run before either branch, since both end in smsService.sendSmsCode and its
        // callbacks must already point here.
        initSmsSerivce();
        // 语音 或者 短信验证码 -- 上一次结果为空时，才请求验证码接口
        if (!TextUtils.isEmpty(params.requestCode.getLockedParam()) || activity == null) {
            // 重用上一次的 requestcode 和 action
            smsService.sendSmsCode();
        } else {
            // 触发发送验证码接口
            forceVoice = params.isvoice.getLockedParam();
            // The voice length takes no input and the SMS length is derived from params; both are
            // sent with the apply request.
            int voiceLen = VerficationCodeLenABTestUtils.getVoiceVerificationCodeLen();
            int smsLen = VerficationCodeLenABTestUtils.getSmsVerificationCodeLen(params);
            // Page-data Yoda errors go to the resume handler. Exceptions pass to handlers added in
            // this order: the listed codes, then unknown API errors, then other unknown
            // exceptions, all reporting to getFailedCallbacks.
            ErrorResumeHandler handler = (ErrorResumeHandler) Handler.HandlerBuilder
                    .getInstance()
                    .addHandler(new PageDataYodaErrorResumeHandler(activity))
                    .build();
            // 以下错误码交给失败回调处理
            ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder
                    .getInstance()
                    .addHandler(new CallbackExceptionHandler(activity, getFailedCallbacks(),
                            101012,
                            101089,
                            101090,
                            101039,
                            101040
                    ))
                    .addHandler(new UnknownApiExceptionHandler(activity, getFailedCallbacks()))
                    .addHandler(new UnknownExceptionHandler(activity, getFailedCallbacks())).build();
            // Example: with isvoice true the request carries 1 in the voice flag. Number and
            // country code both come from the locked mobile param, and additionalParams supplies
            // fingerprint and uuid.
            Observable<SmsRequestCode> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                    .getAccountApi()
                    .mobileLoginApply(this.params.mobile.getLockedParam().number, params.mobile.getLockedParam().countryCode, voiceLen, smsLen, null, "", forceVoice ? 1 : 0, fingerprint, uuid));
            // A parsed SmsRequestCode arrives at onResult, which stores it and then triggers the
            // actual send.
            successCallBacks = new PageDataPraseCallback(requestCode -> onResult(requestCode));
            // Shows progress through the activity's fragment manager while the apply request runs.
            PassportObservableLoader
                    .newInstance()
                    .setExceptionHandler(exceptionHandler)
                    .setErrorResumeHandler(handler)
                    .setProgressFragmentManager(activity.getSupportFragmentManager())
                    .setLoadObservable(observable)
                    .setSuccessCallBacks(successCallBacks)
                    .start();
        }
    }

    /**
     * Gets the SmsService instance for the current activity and params, casts it to
     * SendCodeService and registers this object for its callbacks.
     */
    private void initSmsSerivce(){
        smsService = (SmsService.SendCodeService) SmsService.getInstance(getUsableActivity(), params, 1);
        smsService.setSmsCallbacks(this);
    }

    /**
     * Drops the response if the activity is gone and ignores a null body. Otherwise the saved
     * value and action let a later start skip the apply request.
     */
    final void onResult(SmsRequestCode requestCodeData) {
        if (getUsableActivity() == null) {
            return;
        }
        if (requestCodeData != null) {
            params.requestCode.setParam(requestCodeData.value);
            // 保存 action
            params.action = requestCodeData.action;
            smsService.sendSmsCode();
        }
    }

    @Override
    public boolean failed(ApiException e) {
        FailedCallbacks failedCallbacks = getFailedCallbacks();
        if (getUsableActivity() == null || failedCallbacks == null) {
            return true;
        }
        return failedCallbacks.failed(e, false);
    }

    @Override
    public void success(SmsResult result) {
        SuccessCallBacks<SmsResult> successCallBacks = getSuccessCallBacks();
        if (getUsableActivity() != null && successCallBacks != null) {
            successCallBacks.onSuccess(result);
        }
    }

    /**
     * Declares the same failed and success pair that this class implements through
     * SmsService.SmsCallbacks.
     */
    public interface SmsCallbacks {
        boolean failed(ApiException e);

        void success(SmsResult result);
    }

}
