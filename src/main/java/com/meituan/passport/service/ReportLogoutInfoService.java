/*
 * Sends logout report fields to the account API. The fingerprint and uuid come from
 * ObservableUtils.additionalParams, and the result goes to the success callbacks. No progress
 * dialog is attached, and the activity is not null-checked before the exception handler is built.
 */
package com.meituan.passport.service;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.Result;
import com.meituan.passport.pojo.request.ReportParams;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class ReportLogoutInfoService extends NetWorkService<ReportParams, Result> {
    @Override
    protected void start() {
        Observable<Result> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getAccountApi().reportLogoutInfo(fingerprint, uuid, params.getFieldMap()));
        PassportObservableLoader.<Result>newInstance().setLoadObservable(observable)
                .setExceptionHandler(getDefaultExceptionHandler(getUsableActivity())).setSuccessCallBacks(getSuccessCallBacks()).start();
    }
}
