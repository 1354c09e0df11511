package com.meituan.passport.jsbridge;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.pojo.OAuthResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;

/**
 * Base of the web page's QQ sign-in: asks the QQ SDK for a token and hands it on as an OAuthResult;
 * failures and cancels go back to the page.
 */
public abstract class QQBaseJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        final Activity activity = jsHost() == null ? null : jsHost().getActivity();
        if (!(activity instanceof FragmentActivity)) {
            jsCallbackErrorMsg("no activity");
            return;
        }
        Tencent.createInstance(PipiPlayerConstant.QQ_APP_ID, activity).login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json;
                try {
                    json = new JSONObject(String.valueOf(response));
                } catch (JSONException e) {
                    jsCallbackErrorMsg("bad response");
                    return;
                }
                OAuthResult result = new OAuthResult();
                result.type = "tencent";
                result.token = json.optString("access_token");
                result.openid = json.optString("openid");
                doOAuthSuccess((FragmentActivity) activity, result);
            }

            @Override
            public void onError(UiError error) {
                jsCallbackError(error.errorCode, error.errorMessage);
            }

            @Override
            public void onCancel() {
                jsCallbackErrorMsg("cancel");
            }
        });
    }

    protected void doOAuthSuccess(FragmentActivity activity, OAuthResult result) {
    }

    protected void doJsStatusCallback(String message, long userId) {
        JSONObject object = new JSONObject();
        try {
            object.put("status", "success");
            object.put("message", message + userId);
            object.put("userid", userId);
        } catch (JSONException ignore) {
        }
        jsCallback(object);
    }
}
