/*
 * Sends an SMS or voice verification code, or checks a code the user typed, through the verify
 * API, and reports the outcome to a caller-supplied SmsCallbacks. getInstance picks the sending or
 * checking subclass; the caller then sets callbacks and calls sendSmsCode or verifySmsCode on the
 * returned object. Both flows first make sure risk parameters are valid, fetching them
 * asynchronously if not, then add them to smsParams and start a PassportObservableLoader with its
 * own exception handlers. The activity is held weakly, and every step re-reads it and quits
 * quietly once it is gone or finishing.
 */
package com.meituan.passport.yoda;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.R;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.dialogs.WarningDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.exception.CallbackExceptionHandler;
import com.meituan.passport.handler.exception.ExceptionHandler;
import com.meituan.passport.handler.exception.UnknownApiExceptionHandler;
import com.meituan.passport.handler.exception.UnknownExceptionHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmSDKErrorResumeHandler;
import com.meituan.passport.pojo.BaseResult;
import com.meituan.passport.pojo.YodaCodeInfo;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.pojo.response.SmsVerifyResult;
import com.meituan.passport.successcallback.SuccessCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.RiskParamUtils;
import com.meituan.passport.utils.StatisticsForLogin;

import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observable;

public class SmsService {


    /**
     * Selectors for getInstance; any other value makes getInstance return null.
     */
    public static final int SEND_CODE = 1;
    public static final int VERIFY_CODE = 2;

    /**
     * Weak, so it does not keep the activity from being collected; each use must null-check the
     * result of get().
     */
    WeakReference<FragmentActivity> activityWeakReference;
    SmsCallbacks smsCallbacks;
    SmsParams smsParams;

    /**
     * The return type is the base class, so the caller has to cast to SendCodeService or
     * VerifyCodeService to reach sendSmsCode or verifySmsCode.
     */
    public static SmsService getInstance(FragmentActivity activity, SmsParams smsParams, int serviceType) {
        SmsService smsService = null;
        switch (serviceType) {
            case SEND_CODE:
                smsService = new SendCodeService(activity, smsParams);
                break;
            case VERIFY_CODE:
                smsService = new VerifyCodeService(activity, smsParams);
                break;
            default:
                break;
        }
        return smsService;
    }

    /**
     * Private, yet the nested subclasses can still call it because they are members of this class.
     */
    private SmsService(FragmentActivity activity, SmsParams smsParams) {
        this.activityWeakReference = new WeakReference<>(activity);
        this.smsParams = smsParams;
    }

    /**
     * Set this before starting a request, because the success and failure paths read the field
     * when the response arrives.
     */
    public void setSmsCallbacks(SmsCallbacks smsCallbacks) {
        this.smsCallbacks = smsCallbacks;
    }

    public static class SendCodeService extends SmsService {

        private SuccessCallBacks<BaseResult> successCallBacks;

        private SendCodeService(FragmentActivity activity, SmsParams smsParams) {
            super(activity, smsParams);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        /**
         * Failure callback shared by all three exception handlers built in requestVerifyInfo; its
         * boolean result is what those handlers receive back.
         */
        private FailedCallbacks callbacks = (exception, isPassportLogin) -> {
            FragmentActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return true;
            }
            // Error code 121066 never reaches smsCallbacks and always returns false; a dialog is
            // shown only when the voice flag is locked on.
            if (exception.code == 121066) {
                // for voice codes, offer to call customer service
                if (smsParams.isvoice.getLockedParam()) {
                    WarningDialog.Builder.getInstance().setContinueButtonClickListener(v -> {
                        // NEW_TASK is set on the dial intent before the activity is re-fetched for
                        // startActivity.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The click can come long after the dialog opened, so the activity is
                        // looked up again rather than using the captured one.
                        FragmentActivity newActivity = activityWeakReference.get();
                        if (newActivity != null && !newActivity.isFinishing()) {
                            newActivity.startActivity(intent);
                        }
                    }).setMessage(activity.getString(R.string.passport_please_call_kf))
                            .setContinueButtonText(activity.getString(R.string.passport_call_kf)).build()
                            .show(activity.getSupportFragmentManager(), "tips");
                }
                return false;
            }
            if (smsCallbacks != null) {
                return smsCallbacks.failed(exception);
            }
            return true;
        };

        public void sendSmsCode() {
            FragmentActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // When the risk parameters are missing or invalid, they are requested first and the
            // send continues only from onSucceed; on failure the user is reminded and smsCallbacks
            // hears nothing.
            boolean isValidRiskParam = RiskParamUtils.isRiskParamValid(activity);
            if (!isValidRiskParam) {
                RiskParamUtils.RiskParamRequestListener listener = new RiskParamUtils.RiskParamRequestListener() {
                    @Override
                    public void onSucceed() {
                        RiskParamUtils.addRiskParamsToRequest(activity, smsParams);
                        requestVerifyInfo();
                    }

                    @Override
                    public void onFailed() {
                        RiskParamUtils.remindRiskParamsFailed(activity);
                    }
                };
                RiskParamUtils riskParamUtils = new RiskParamUtils();
                riskParamUtils.setRiskParamRequestListener(listener);
                riskParamUtils.sendRiskParamsRequest(activity);
            } else {
                RiskParamUtils.addRiskParamsToRequest(activity, smsParams);
                requestVerifyInfo();
            }
        }

        /**
         * Returns without any callback when smsParams is null or fails checkParams, so a caller
         * waiting on smsCallbacks gets no answer in that case.
         */
        private void requestVerifyInfo() {
            FragmentActivity activity = activityWeakReference.get();
            if (smsParams == null || !smsParams.checkParams() || activity == null || activity.isFinishing()) {
                return;
            }
            Observable<BaseResult> smsObservable = ObservableUtils.additionalParams((fingerprint, uuid) ->
                    NetUtils.getVerifyApi().info(smsParams.getAction(), smsParams.getFieldMap(), fingerprint, uuid));
            // Ignores both codes and hands back the same info observable, so the resume handler
            // can only resubscribe to the original request.
            YodaConfirmSDKErrorResumeHandler.YodaSuccessCallbacks yodaSuccessCallbacks = (requestCode, responseCode) -> smsObservable;
            ErrorResumeHandler yodaConfirmSDKErrorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance().addHandler(new YodaConfirmSDKErrorResumeHandler<BaseResult>(activity, yodaSuccessCallbacks)).build();
            // Handlers are added in this order: first the one given code 121066, then the unknown
            // API handler, then the catch-all, and all of them report to the same callbacks field.
            ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder.getInstance().addHandler(new CallbackExceptionHandler(activity, callbacks, 121066))
                    .addHandler(new UnknownApiExceptionHandler(activity, callbacks)).addHandler(new UnknownExceptionHandler(activity, callbacks)).build();
            // The server's BaseResult is discarded; success is reported only through
            // smsSendSuccess.
            successCallBacks = baseResult -> smsSendSuccess();
            PassportObservableLoader.newInstance().setErrorResumeHandler(yodaConfirmSDKErrorResumeHandler)
                    .setExceptionHandler(exceptionHandler)
                    .setProgressFragmentManager(activity.getSupportFragmentManager())
                    .setLoadObservable(smsObservable)
                    .setSuccessCallBacks(successCallBacks)
                    .start();
        }

        /**
         * The returned SmsResult does not come from the response body; it is created here and
         * passed to smsParams.getSmsResult before being delivered.
         */
        private void smsSendSuccess() {
            FragmentActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            if (smsCallbacks != null) {
                SmsResult smsResult = new SmsResult();
                smsParams.getSmsResult(smsResult);
                smsCallbacks.success(smsResult);
            }
        }
    }


    public static class VerifyCodeService extends SmsService {

        /**
         * Progress text resource id given to the loader; it stays 0 unless setProgressBarText is
         * called before verifySmsCode.
         */
        private int id = 0;

        private VerifyCodeService(FragmentActivity activity, SmsParams smsParams) {
            super(activity, smsParams);
            this.activityWeakReference = new WeakReference<>(activity);
        }

        public void setProgressBarText(int id) {
            this.id = id;
        }

        /**
         * Forwards straight to smsCallbacks with no null check, unlike the send flow's callback.
         */
        private FailedCallbacks failedCallbacks = (exception, isPassportLogin) -> smsCallbacks.failed(exception);

        /**
         * Follows the same risk-parameter gate as sendSmsCode, so the code is only submitted after
         * addRiskParamsToRequest has run.
         */
        public void verifySmsCode(String code) {
            FragmentActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            boolean isValidRiskParam = RiskParamUtils.isRiskParamValid(activity);
            if (!isValidRiskParam) {
                RiskParamUtils.RiskParamRequestListener listener = new RiskParamUtils.RiskParamRequestListener() {
                    @Override
                    public void onSucceed() {
                        RiskParamUtils.addRiskParamsToRequest(activity, smsParams);
                        requestVerify(code);
                    }

                    @Override
                    public void onFailed() {
                        RiskParamUtils.remindRiskParamsFailed(activity);
                    }
                };
                RiskParamUtils riskParamUtils = new RiskParamUtils();
                riskParamUtils.setRiskParamRequestListener(listener);
                riskParamUtils.sendRiskParamsRequest(activity);
            } else {
                RiskParamUtils.addRiskParamsToRequest(activity, smsParams);
                requestVerify(code);
            }
        }

        private void requestVerify(String code) {
            FragmentActivity activity = activityWeakReference.get();
            if (smsParams == null || !smsParams.checkParams() || activity == null || activity.isFinishing()) {
                return;
            }
            // No Yoda resume handler and no code-specific handler here, so every failure ends in
            // failedCallbacks.
            ExceptionHandler exceptionHandler = (ExceptionHandler) Handler.HandlerBuilder.getInstance()
                    .addHandler(new UnknownApiExceptionHandler(activity, failedCallbacks))
                    .addHandler(new UnknownExceptionHandler(activity, failedCallbacks))
                    .build();
            // The typed code is written into the shared field map under a key chosen by the voice
            // flag; for example, with the voice flag on and code "4821" the map gains
            // voicecode=4821, and with it off it gains smscode=4821. When the map is null, no code
            // is added but the request is still sent.
            Map<String, Object> fieldMap = smsParams.getFieldMap();
            if (smsParams.isvoice.getLockedParam() && fieldMap != null) {
                fieldMap.put("voicecode", code);
            } else if (fieldMap != null) {
                fieldMap.put("smscode", code);
            }
            Observable<BaseResult<YodaCodeInfo>> verifyObservable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getVerifyApi().verify(smsParams.getAction(), fieldMap, fingerprint, uuid));
            // smsParams.action becomes the type that is later passed to the login-failure
            // statistic.
            VerifySuccessCallBack successCallBacks = new VerifySuccessCallBack(activity, smsParams.action);
            PassportObservableLoader.<BaseResult<YodaCodeInfo>>newInstance()
                    .setExceptionHandler(exceptionHandler)
                    .setProgressFragmentManager(activity.getSupportFragmentManager())
                    .setLoadObservable(verifyObservable)
                    .forceSetSuccessCallBacks(successCallBacks)
                    .setProgressTextId(id)
                    .start();
        }

        /**
         * Two onSuccess overloads handle a fragment host and an activity host; both build the same
         * SmsVerifyResult and differ only in how the statistic gets its activity.
         */
        private class VerifySuccessCallBack extends SuccessCallback<BaseResult<YodaCodeInfo>> {

            private int type;

            public VerifySuccessCallBack(FragmentActivity activity, int type) {
                super(activity);
                this.type = type;
            }

            @Override
            protected void onSuccess(BaseResult<YodaCodeInfo> baseResult, Fragment fragment) {
                // A null result, null data or no callbacks ends the call silently, with neither
                // success nor failure reported.
                if (baseResult == null || SmsService.VerifyCodeService.this.smsCallbacks == null || baseResult.data == null) {
                    return;
                }
                // An empty code is logged as a mobile login failure, yet success is still
                // delivered below with that empty responseCode; the statistic is skipped when
                // there is no fragment.
                if (TextUtils.isEmpty(baseResult.data.code) && fragment != null) {
                    StatisticsForLogin.getInstance().statisticsForMobileLoginFail(fragment.getActivity(), type);
                }
                SmsVerifyResult smsVerifyResult = new SmsVerifyResult();
                smsParams.getSmsResult(smsVerifyResult);
                // The server's code is the one response value copied into the result; everything
                // else comes from smsParams.
                smsVerifyResult.responseCode = baseResult.data.code;
                SmsService.VerifyCodeService.this.smsCallbacks.success(smsVerifyResult);
            }

            @Override
            protected void onSuccess(BaseResult<YodaCodeInfo> baseResult, FragmentActivity activity) {
                if (baseResult == null || SmsService.VerifyCodeService.this.smsCallbacks == null || baseResult.data == null) {
                    return;
                }
                // Same rule as the fragment overload, except that the activity is always available
                // here.
                if (TextUtils.isEmpty(baseResult.data.code)) {
                    StatisticsForLogin.getInstance().statisticsForMobileLoginFail(activity, type);
                }
                SmsVerifyResult smsVerifyResult = new SmsVerifyResult();
                smsParams.getSmsResult(smsVerifyResult);
                smsVerifyResult.responseCode = baseResult.data.code;
                SmsService.VerifyCodeService.this.smsCallbacks.success(smsVerifyResult);
            }
        }
    }

    /**
     * VerifyCodeService hands an SmsVerifyResult to success. The boolean from failed is returned
     * as the result of the failure callback.
     */
    public interface SmsCallbacks {
        void success(SmsResult smsResult);

        boolean failed(ApiException exception);
    }
}
