/*
 * Fetches the bind information for the logged-in user, sending the stored user token in a
 * one-entry map. It delivers the BindInfo to the success callbacks, with the default exception
 * handling.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.pojo.BindInfo;
import com.meituan.passport.pojo.request.BaseParams;
import com.meituan.passport.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class OauthInfoService extends NetWorkService<BaseParams, BindInfo> {
    @Override
    protected void start() {
        FragmentActivity activity = getUsableActivity();
        if(activity == null){
            return;
        }
        UserCenter userCenter = UserCenter.getInstance(activity);
        // Without a live activity or a logged-in user, the request is skipped and no callback is
        // called.
        if(!userCenter.isLogin())
            return;
        Map<String, String> param = new HashMap<>();
        param.put("token",userCenter.getUser().token);
        Observable<BindInfo> observable = NetUtils.getOpenApi().getBindInfo(param);
        PassportObservableLoader.<BindInfo>newInstance()
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .setSuccessCallBacks(getSuccessCallBacks())
                .start();
    }
}
