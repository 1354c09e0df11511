/*
 * Exposes the signed-in user to Picasso scripts under the module name drarevelAccount. Both bridge
 * methods look up ILoginSession through MovieServiceLoader with the application context. Both turn
 * it into the same JSON shape through createAccount. getAccountInfo answers at once, through the
 * callback and also as its return value. login waits for the login flow and reports only through
 * the callback.
 */
package com.drarevel.android.picasso.bridge;

import com.dianping.jscore.Value;
import com.dianping.picassocontroller.annotation.PCSBMethod;
import com.dianping.picassocontroller.annotation.PCSBModule;
import com.dianping.picassocontroller.bridge.PCSCallback;
import com.dianping.picassocontroller.vc.PCSHost;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import org.json.JSONException;
import org.json.JSONObject;

@PCSBModule(name = "drarevelAccount")
public class MovieAccountBridge {

    @PCSBMethod(name = "may_accountInfo")
    public Value getAccountInfo(PCSHost host, Value value, PCSCallback callback) {
        // Placeholder with userId "-1". It survives only when createAccount throws, for instance
        // when no ILoginSession is registered and the lookup yields null, and it is then returned
        // alongside the failure.
        JSONObject temp = new JSONObject();
        try {
            temp.put("userId", "-1");
        } catch (JSONException e) {
        }
        ILoginSession service = MovieServiceLoader.getService(host.getContext().getApplicationContext(), ILoginSession.class);
        try {
            temp = createAccount(service);
            callback.sendSuccess(temp);
        } catch (Exception e) {
            callback.sendFail(PicassoErrorBuilder.newBuilder().setMsg(e.getMessage()).build());
        }
        return new Value(temp);
    }

    @PCSBMethod(name = "may_accountLogin")
    public void login(final PCSHost host, Value value, final PCSCallback callback) {
        final ILoginSession loginSession = MovieServiceLoader.getService(host.getContext().getApplicationContext(), ILoginSession.class);
        if (loginSession == null) {
            callback.sendFail(null);
            return;
        }
        loginSession.login(host.getContext(), new ILoginSession.LoginCallBack() {
            @Override
            public void loginSucess() {
                JSONObject temp = new JSONObject();
                try {
                    // A JSONException here leaves the empty object, which is still sent as a
                    // success.
                    temp = createAccount(loginSession);
                } catch (JSONException e) {
                }
                callback.sendSuccess(temp);
            }

            @Override
            public void loginFail() {
                callback.sendFail(null);
            }
        });
    }


    /**
     * nickName and userName both come from getUserName, so they always match.
     */
    private JSONObject createAccount(ILoginSession service) throws JSONException {
        JSONObject temp = new JSONObject();
        temp.put("userId", service.getUserId());
        temp.put("userName", service.getUserName());
        temp.put("token", service.getToken());
        temp.put("phone", service.getMobile());
        temp.put("avatar", service.getAvatarUrl());
        temp.put("nickName", service.getUserName());
        return temp;
    }
}
