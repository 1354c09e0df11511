/*
 * Fetches three risk integers from a network service, saves them in a CIPStorageCenter, and later
 * copies them onto outgoing request params as extra fields. sendRiskParamsRequest attaches the two
 * callbacks to the service. On success the values are written and the listener is told; on failure
 * only the listener is told. All static helpers share one lazily built storage center.
 */
package com.meituan.passport.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.passport.ControlerInstance;
import com.meituan.passport.PassportConfig;
import com.meituan.passport.R;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.FailedCallbacks;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.RiskResult;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.pojo.request.RiskParams;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;

/**
 * 风控参数工具类
 */

public class RiskParamUtils {
    /**
     * These keys name both the stored integers and the extra fields added to requests.
     */
    public static final String RISK_APP = "risk_app";
    public static final String RISK_PARTNER = "risk_partner";
    public static final String RISK_PLATFORM = "risk_platform";
    private static final String PREF_KEY_RISK_PARAM = "pref_key_risk_param";
    /**
     * Built from the first non-null context and reused after that, whatever context later calls
     * pass in.
     */
    private static CIPStorageCenter cipStorageCenter;
    /**
     * Set by sendRiskParamsRequest; the success callback uses it to reach storage.
     */
    private FragmentActivity activity;
    private RiskParamRequestListener riskParamRequestListener;
    private SuccessCallBacks<RiskResult> successCallBacks = new SuccessCallBacks<RiskResult>() {
        @Override
        public void onSuccess(RiskResult model) {
            // A null activity makes the lookup return null even when the store is cached. Nothing
            // is then saved, but the listener still hears success.
            CIPStorageCenter storageCenter = getRiskParamCIPStorageCenter(activity);
            if (storageCenter != null) {
                storageCenter.setInteger(RISK_APP, model.riskApp);
                storageCenter.setInteger(RISK_PARTNER, model.riskPartner);
                storageCenter.setInteger(RISK_PLATFORM, model.riskPlatform);
            }
            if (riskParamRequestListener != null) {
                riskParamRequestListener.onSucceed();
            }
        }
    };

    /**
     * Nothing is stored on failure, so any values saved earlier stay in place.
     */
    private FailedCallbacks failedCallbacks = new FailedCallbacks() {
        @Override
        public boolean failed(ApiException e, boolean needVerify) {

            if (riskParamRequestListener != null) {
                riskParamRequestListener.onFailed();
            }

            return false;
        }
    };

    /**
     * Set this before sendRiskParamsRequest to be told the outcome. With null, no one is notified.
     */
    public void setRiskParamRequestListener(RiskParamRequestListener riskParamRequestListener) {
        this.riskParamRequestListener = riskParamRequestListener;
    }

    /**
     * Builds params from the join key and package name, attaches the callbacks and container, then
     * sends. The activity must be non-null because getPackageName is called on it.
     */
    public void sendRiskParamsRequest(FragmentActivity activity) {
        this.activity = activity;
        INetWorkService netWorkService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_RISK_PARAM);
        RiskParams params = new RiskParams();
        params.joinKey = Param.create(PassportConfig.getJoinKey());
        params.packageName = Param.create(activity.getPackageName());
        netWorkService.setParams(params);
        netWorkService.setSuccessCallBacks(successCallBacks);
        netWorkService.setFailedCallbacks(failedCallbacks);
        netWorkService.setContainer(activity);
        netWorkService.send();
    }

    /**
     * A null context returns null before the cache is checked. When the store is first created,
     * data kept under the shared-preference name is migrated into it, so migration runs once per
     * process.
     */
    private static CIPStorageCenter getRiskParamCIPStorageCenter(Context context) {
        if (context == null) {
            return null;
        }
        if (cipStorageCenter != null) {
            return cipStorageCenter;
        }
        cipStorageCenter = CIPStorageCenter.instance(context, "homepage_" + PREF_KEY_RISK_PARAM);
        // 从sp存储中迁移数据
        PassportCipsUtils.importPassportDataFromSp(context, "homepage_" + PREF_KEY_RISK_PARAM, PREF_KEY_RISK_PARAM);
        return cipStorageCenter;
    }

    /**
     * Adds all three fields as decimal strings. With a null context the values are 0, 0, 4. With
     * storage, any missing key reads as 0, so an empty store yields 0, 0, 0.
     */
    public static void addRiskParamsToRequest(Context context, BaseParams params) {
        int riskApp = 0;
        int riskPartner = 0;
        int riskPlatform = 4;

        CIPStorageCenter storageCenter = getRiskParamCIPStorageCenter(context);
        if (storageCenter != null) {
            riskApp = storageCenter.getInteger(RISK_APP, 0);
            riskPartner = storageCenter.getInteger(RISK_PARTNER, 0);
            riskPlatform = storageCenter.getInteger(RISK_PLATFORM, 0);
        }

        params.addExtraFieldParam(RISK_APP, Param.create(Integer.toString(riskApp)));
        params.addExtraFieldParam(RISK_PARTNER, Param.create(Integer.toString(riskPartner)));
        params.addExtraFieldParam(RISK_PLATFORM, Param.create(Integer.toString(riskPlatform)));
    }

    /**
     * True when at least one stored value is nonzero. A null activity, or all three at 0 (as
     * before any fetch), gives false.
     */
    public static boolean isRiskParamValid(FragmentActivity activity) {
        boolean valid = false;
        CIPStorageCenter storageCenter = getRiskParamCIPStorageCenter(activity);
        if (storageCenter != null) {
            int riskApp = storageCenter.getInteger(RISK_APP, 0);
            int riskPartner = storageCenter.getInteger(RISK_PARTNER, 0);
            int riskPlatform = storageCenter.getInteger(RISK_PLATFORM, 0);
            if (!(riskApp == 0 && riskPartner == 0 && riskPlatform == 0)) {
                valid = true;
            }
        }

        return valid;
    }

    public static void remindRiskParamsFailed(FragmentActivity activity) {
        PassportSnackbarBuilder.makeSnackBar(activity, R.string.passport_risk_params_failed).show();
    }

    /**
     * Called back from the success and failure handlers above.
     */
    public interface RiskParamRequestListener {

        void onSucceed();

        void onFailed();
    }
}
