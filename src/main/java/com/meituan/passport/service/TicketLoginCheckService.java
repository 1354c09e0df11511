/*
 * Checks a ticket string with the account API and passes the returned UserBaseInfo unchanged to
 * the caller's success callbacks, using the default exception handler and a progress dialog on the
 * activity. Nothing happens when no activity is usable.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.UserBaseInfo;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import rx.Observable;

public class TicketLoginCheckService extends NetWorkService<OneParam<String>, UserBaseInfo> {

    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        if (activity == null) {
            return;
        }
        // The ticket comes from the locked single param, and additionalParams supplies fingerprint
        // and uuid.
        Observable<UserBaseInfo> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils
                .getAccountApi()
                .ticketLoginCheck(params.param.getLockedParam(), fingerprint, uuid));
        PassportObservableLoader
                .<UserBaseInfo>newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }
}
