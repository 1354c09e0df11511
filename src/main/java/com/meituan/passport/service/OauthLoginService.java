/*
 * Starts a third-party OAuth login: it posts the stored OAuth result to the account API's connect
 * endpoint and reports the returned User through the success callbacks. start() returns at once
 * when there is no usable activity. It chains error-resume handlers for the account-lock,
 * confirmation, identity-verify and bind-phone cases. It then builds the form map and hands the
 * request to PassportObservableLoader together with a progress dialog, an exception handler and a
 * login monitor.
 */
package com.meituan.passport.service;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.exception.monitor.MonitorFactory;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.BindPhoneErrorResumeHandler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.handler.resume.IdentifyVerifyErrorResumeHandler;
import com.meituan.passport.handler.resume.UserLockErrorResumeHandler;
import com.meituan.passport.handler.resume.YodaConfirmErrorResumeHandler;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.utils.NetUtils;
import com.meituan.passport.utils.ObservableUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class OauthLoginService extends NetWorkService<OneParam<OAuthResult>, User> {
    @Override
    protected void start() {
        final FragmentActivity activity = getUsableActivity();
        if (activity == null) {
            return;
        }

        // Read from the OAuth hook and passed straight to connect as its flag, so the hook decides
        // between a verify-only call and a full login.
        boolean justVerify = PassportPlugins.getInstance().getOAuthHook().justVerify();
        // OAuth supplies no account name, so UserLockErrorResumeHandler gets an empty string where
        // the SSO flow passes the username.
        ErrorResumeHandler errorResumeHandler = (ErrorResumeHandler) Handler.HandlerBuilder.getInstance()
                .addHandler(new UserLockErrorResumeHandler(activity, ""))
                .addHandler(new YodaConfirmErrorResumeHandler(activity))
                .addHandler(new IdentifyVerifyErrorResumeHandler(activity))
                .addHandler(new BindPhoneErrorResumeHandler(activity))
                .build();

        OAuthResult value = params.param.getLockedParam();
        Map<String, String> map = new HashMap<>();
        map.put("type", value.type);
        map.put("token", value.token);
        map.put("openid", value.openid);
        String qqAppId = PassportPlugins.getInstance().getOAuthHook().getQQAppId();
        // thirdAppId is sent only when the hook returns a non-empty id; null or "" leaves the key
        // out of the map.
        if (!TextUtils.isEmpty(qqAppId)) {
            map.put("thirdAppId", qqAppId);
        }
        // The lambda gets fingerprint and uuid from ObservableUtils.additionalParams and sends
        // them with the map and justVerify.
        Observable<User> observable = ObservableUtils.additionalParams((fingerprint, uuid) -> NetUtils.getAccountApi().connect(map, justVerify, fingerprint, uuid));
        // Uses forceSetSuccessCallBacks rather than setSuccessCallBacks, and tags the login
        // monitor with 300 where SSO login uses 400.
        PassportObservableLoader.<User>newInstance()
                .setErrorResumeHandler(errorResumeHandler)
                .setExceptionHandler(getDefaultExceptionHandler(activity))
                .setProgressFragmentManager(activity.getSupportFragmentManager())
                .setLoadObservable(observable)
                .forceSetSuccessCallBacks(getSuccessCallBacks())
                .setMonitor(MonitorFactory.loginMonitor(300))
                .start();
    }
}
