/*
 * Requests a verification code for the mobile fields in MobileParams through peaseRequestCode and
 * hands the parsed SmsRequestCode to the caller. The caller's success callbacks are wrapped in a
 * PageDataPraseCallback along with the activity. Page-data Yoda errors go to a resume handler and
 * other errors go to the default exception handler.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.PassportConfig;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.PageDataYodaErrorResumeHandler;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.successcallback.PageDataPraseCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.VerficationCodeLenABTestUtils;

import rx.Observable;

public class SmsRequestCodeService extends NetWorkService<MobileParams, SmsRequestCode> {
    /**
     * Holds the wrapping callback created on each start.
     */
    private SuccessCallBacks<YodaResult> successCallBacks;

    @Override
    protected void start() {
        final FragmentActivity activity = getUsableActivity();
        // With no usable activity nothing is sent and no callback fires.
        if (activity == null) {
            return;
        }
        int voiceLen = VerficationCodeLenABTestUtils.getVoiceVerificationCodeLen();
        // The SMS length is read here without any request params.
        int smsLen = VerficationCodeLenABTestUtils.getSmsVerificationCodeLen();
        // When needRisk is false the partner argument is an empty string. When it is true, the
        // partner argument is the partner value converted to text.
        final boolean needRisk = PassportConfig.needRisk();
        successCallBacks = new PageDataPraseCallback(activity, getSuccessCallBacks());
        ErrorResumeHandler handler = (ErrorResumeHandler) Handler.HandlerBuilder
                .getInstance()
                .addHandler(new PageDataYodaErrorResumeHandler(activity))
                .build();
        // All mobile fields go in as the map from params.getFieldMap, with 0 in the fixed integer
        // slot and fingerprint and uuid supplied by additionalParams.
        Observable<SmsRequestCode> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                .getAccountApi()
                .peaseRequestCode(params.getFieldMap(), voiceLen, smsLen, needRisk ? String.valueOf(PassportConfig.getPartner()) : "", 0, fingerprint, uuid));
        PassportObservableLoader
                .newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setErrorResumeHandler(handler)
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .start();
    }
}
