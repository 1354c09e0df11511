/*
 * Sends an SMS verification code in a bind-phone flow, after getting a request code from page
 * data. start builds fresh SMS params and an SMS send service, then makes sure risk parameters are
 * valid before fetching page data. If they are not valid, it requests them first. The page data
 * comes from two chained calls: the bind-mobile endpoint returns a requestCode, which feeds a
 * page-data call on the verify API. The parsed result reaches onResult, which copies the code and
 * action into the SMS params and triggers sending. The class also serves as the SMS service's
 * callbacks and forwards success and failure to the callbacks set on this service.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.request.MobileParams;
import com.meituan.passport.pojo.request.PageDataParams;
import com.meituan.passport.pojo.request.SmsParams;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.pojo.response.SmsResult;
import com.meituan.passport.successcallback.PageDataPraseCallback;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;
import com.meituan.passport.utils.RiskParamUtils;
import com.meituan.passport.yoda.SmsService;

import rx.Observable;

public class BPSendSmsCodeService extends NetWorkService<MobileParams, SmsResult> implements SmsService.SmsCallbacks {

    /**
     * Parses the page-data response and hands it to onResult. It is kept apart from the inherited
     * SmsResult success callbacks, which receive the final send result.
     */
    private SuccessCallBacks<YodaResult> successCallBacks;

    /**
     * Created in initSmsSerivce; onResult calls sendSmsCode on it once the request code is known.
     */
    private SmsService.SendCodeService smsService;

    /**
     * Holds the mobile number and a false voice flag from init; onResult adds requestCode and
     * action just before sending.
     */
    private SmsParams smsParams;

    public BPSendSmsCodeService() {
        successCallBacks = new PageDataPraseCallback(pageData -> {
            onResult(pageData);
        });
    }

    /**
     * Set only after risk parameters are known to be valid. The switchMap lambda in getPageData
     * reads its field map, so it must be set before that lambda runs.
     */
    private PageDataParams pageDataParams;

    @Override
    protected void start() {
        final FragmentActivity activity = getUsableActivity();
        // This runs before the activity check, so params must already be set. smsParams and
        // smsService are rebuilt on every start.
        initSmsSerivce();
        if (activity == null || activity.isFinishing()) {
            return;
        }

        //获取风控参数
        if (!RiskParamUtils.isRiskParamValid(activity)) {
            // The page-data fetch continues only in onSucceed, once the asynchronous risk request
            // returns. On failure the user is reminded and no SMS is sent.
            RiskParamUtils.RiskParamRequestListener riskParamRequestListener = new RiskParamUtils.RiskParamRequestListener() {
                @Override
                public void onSucceed() {
                    pageDataParams = new PageDataParams();
                    RiskParamUtils.addRiskParamsToRequest(activity, pageDataParams);
                    getPageData(activity);
                }

                @Override
                public void onFailed() {
                    RiskParamUtils.remindRiskParamsFailed(activity);
                }
            };
            RiskParamUtils riskParamUtils = new RiskParamUtils();
            riskParamUtils.setRiskParamRequestListener(riskParamRequestListener);
            riskParamUtils.sendRiskParamsRequest(activity);
            // Returning here stops the synchronous path below from also fetching page data while
            // the risk request is pending.
            return;
        }
        pageDataParams = new PageDataParams();
        RiskParamUtils.addRiskParamsToRequest(activity, pageDataParams);

        getPageData(activity);
    }

    private void getPageData(final FragmentActivity activity) {
        // The filter drops a null response and any response without a requestCode key, so such a
        // result emits nothing and neither page data nor an SMS follows. The extracted code is
        // passed as the request code of the page-data call.
        Observable<YodaResult> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getAccountApi()
                .bindMobileLoginCode(params.getFieldMap(), fingerprint, uuid))
                .filter(bindPhoneCodeResult -> bindPhoneCodeResult != null && bindPhoneCodeResult.data != null && bindPhoneCodeResult.data.containsKey("requestCode"))
                .map(bindPhoneCodeResult -> {
                    return (String) bindPhoneCodeResult.data.get("requestCode");
                })
                .switchMap(s -> ObservableUtils.additionalParams((fingerprint, uuid) ->
                        NetUtils.getVerifyApi().getPageData(pageDataParams.getFieldMap(), s, fingerprint, uuid)));
        PassportObservableLoader.<YodaResult>newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(successCallBacks)
                .start();
    }

    /**
     * Returns without sending if the activity is gone or pageData is null. Otherwise it relies on
     * initSmsSerivce having set smsParams and smsService.
     */
    final void onResult(SmsRequestCode pageData) {
        final FragmentActivity activity = getUsableActivity();
        if (activity == null || pageData == null) {
            return;
        }
        smsParams.requestCode = Param.create(pageData.value);
        smsParams.action = pageData.action;
        smsService.sendSmsCode();
    }

    private void initSmsSerivce() {
        smsParams = new SmsParams();
        smsParams.mobile = params.mobile;
        smsParams.isvoice = Param.create(false);
        // The returned service is cast to SendCodeService, and this class is registered as its
        // callbacks only when an instance comes back.
        smsService = (SmsService.SendCodeService) SmsService.getInstance(getUsableActivity(), smsParams, 1);
        if (smsService != null) {
            smsService.setSmsCallbacks(this);
        }
    }

    @Override
    public boolean failed(ApiException e) {
        final FailedCallbacks callbacks = getFailedCallbacks();
        // Yields true when there is no activity or no failed callbacks; otherwise it returns the
        // callbacks' answer, called with false as the second argument.
        return this.getUsableActivity() == null || callbacks == null || callbacks.failed(e, false);
    }

    @Override
    public void success(SmsResult smsResult) {
        final SuccessCallBacks<SmsResult> callBacks = getSuccessCallBacks();
        // The send result is dropped without notice when the activity is gone or no success
        // callbacks were set.
        if (getUsableActivity() != null && callBacks != null) {
            callBacks.onSuccess(smsResult);
        }
    }
}
