/*
 * Binds a third-party OAuth account to the logged-in user when the web side asks for it. start
 * sends the first bind request with confirm set to 0. PassportObservableLoader runs that request
 * with a progress display, the default exception handler and the success callbacks. A dialog
 * resume handler is attached, so a 101147 reply shows a dialog. If the user continues, a second
 * request is sent with confirm set to 1.
 */
package com.meituan.passport.jsbridge.service;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meituan.passport.UserCenter;
import com.meituan.passport.converter.PassportObservableLoader;
import com.meituan.passport.handler.Handler;
import com.meituan.passport.handler.resume.ErrorResumeHandler;
import com.meituan.passport.jsbridge.handler.BindOauthShowDialogErrorResumeHandlerJSBridage;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.NetWorkService;
import com.meituan.passport.utils.NetUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * web与native端交互, 绑定第三方登录
 */
public class BindOauthServiceJSBridge extends NetWorkService<OneParam<OAuthResult>, BindStatus> {

    @Override
    protected void start() {
        // Nothing runs without a usable activity and a logged-in user. Both are needed, for the
        // dialog and for the user token.
        FragmentActivity fragmentActivity = getUsableActivity();
        if (fragmentActivity == null) {
            return;
        }
        //检查并且获取用户实例
        UserCenter userCenter = UserCenter.getInstance(fragmentActivity);
        if (!userCenter.isLogin()) {
            return;
        }
        // The builder returns the general Handler type, so it is cast back to a resume handler for
        // BindStatus.
        @SuppressWarnings("unchecked") ErrorResumeHandler<BindStatus> handler = (ErrorResumeHandler<BindStatus>) Handler.HandlerBuilder
            .getInstance()
            .addHandler(new BindOauthShowDialogErrorResumeHandlerJSBridage(fragmentActivity, params.param.getLockedParam()))
            .build();
        //创建observable
        Observable<BindStatus> observable = createObservable(userCenter);

        PassportObservableLoader.<BindStatus>newInstance()
            .setExceptionHandler(getDefaultExceptionHandler(fragmentActivity))
            .setErrorResumeHandler(handler)
            .setProgressFragmentManager(fragmentActivity.getSupportFragmentManager())
            .setLoadObservable(observable)
            .setSuccessCallBacks(getSuccessCallBacks())
            .start();
    }

    private Observable<BindStatus> createObservable(UserCenter userCenter) {
        // The same locked OAuthResult is also handed to the resume handler, so both requests carry
        // the same type and access token.
        OAuthResult oAuthResult = params.param.getLockedParam();
        Map<String, String> map = new HashMap<>();
        map.put("token", userCenter.getUser().token);
        map.put("type", oAuthResult.type);
        map.put("accesstoken", oAuthResult.token);
        if ("weixin".equals(oAuthResult.type)) {
            map.put("openid", oAuthResult.openid);
        }

        // Only tencent binds add thirdAppId, and only when the QQ app id from the OAuth hook is
        // non-empty.
        if ("tencent".equals(oAuthResult.type)) {
            String thirdAppId = PassportPlugins.getInstance().getOAuthHook().getQQAppId();
            if (!TextUtils.isEmpty(thirdAppId)) {
                map.put("thirdAppId", thirdAppId);
            }
        }
        //首次请求不带确认
        map.put("confirm", "0");
        return NetUtils.getOpenApi().bind(map);
    }
}
