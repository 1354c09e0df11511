package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.api.OpenApiFactory;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.RiskResult;
import com.meituan.passport.pojo.request.RiskParams;

import rx.Observable;

public class RiskParamsRequestService extends NetWorkService<RiskParams, RiskResult> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        // Both the activity and params must be present; otherwise nothing is sent and no callback
        // fires.
        if (activity != null && params != null) {
            // Built straight from OpenApiFactory, not wrapped in ObservableUtils.additionalParams
            // as the other services are.
            Observable<RiskResult> observable = OpenApiFactory.getInstance().create().requestRiskParams(params.joinKey.getLockedParam(), params.packageName.getLockedParam());
            PassportObservableLoader.<RiskResult>newInstance().setLoadObservable(observable)
                    .setProgressFragmentManager(activity.getSupportFragmentManager())
                    // Held strongly: nothing else keeps the risk-param helper's callback, and a weak
                    // one collected before the reply would stop the flow that waits for it.
                    .forceSetSuccessCallBacks(getSuccessCallBacks())
                    .setExceptionHandler(getDefaultExceptionHandler(activity)).start();
        }
    }
}
