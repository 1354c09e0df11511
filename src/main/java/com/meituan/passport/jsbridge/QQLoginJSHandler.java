/*
 * Completes a login started from a web page. After the superclass handles the OAuth success, the
 * OAuth result is sent to the OAuth-login network service bound to the activity. When that request
 * succeeds, the user is recorded in the user center and the user id is reported back to the script
 * side.
 */
package com.meituan.passport.jsbridge;

import android.support.v4.app.FragmentActivity;

import com.meituan.passport.ControlerInstance;
import com.meituan.passport.UserCenter;
import com.meituan.passport.clickaction.Param;
import com.meituan.passport.converter.SuccessCallBacks;
import com.meituan.passport.pojo.OAuthResult;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.request.OneParam;
import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceType;

public class QQLoginJSHandler extends QQBaseJSHandler {

    @Override
    public void exec() {
        super.exec();
    }

    @Override
    protected void doOAuthSuccess(final FragmentActivity activity, OAuthResult result) {
        super.doOAuthSuccess(activity, result);
        final INetWorkService<OneParam<OAuthResult>, User> netWorkService = ControlerInstance.instance().getNetWorkService(NetWorkServiceType.TYPE_OAUTH_LOGIN);
        netWorkService.setContainer(activity);
        netWorkService.setSuccessCallBacks(new SuccessCallBacks<User>() {
            @Override
            public void onSuccess(User user) {
                // Returns without any script callback when the user is missing or the host page or
                // its activity is gone, for example when the page closed before the response
                // arrived.
                if (user == null || jsHost() == null || jsHost().getActivity() == null) {
                    return;
                }
                UserCenter userCenter = UserCenter.getInstance(jsHost().getActivity());
                if (user != null) {
                    userCenter.loginSuccess(user, 300);
                    doJsStatusCallback("succeed, userid: ", user.id);
                }
            }
        });
        netWorkService.setParams(new OneParam<>(Param.create(result)));
        // The container, the callback and the params are all set before send, so the request runs
        // with them.
        netWorkService.send();
    }

    public String getSignature() {
        return "fYv2KiJ4fB94TWbMpr7W3Nhb0kOmlZWVWG+GFC2FJI1FASaHslAl3kv9R/1ba7AaAD9Z01OSaY65OBnr8SjQ8g==";
    }

}
