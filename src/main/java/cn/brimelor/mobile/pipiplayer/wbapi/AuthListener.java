/*
 * Finishes a Weibo sign-in: it reads the OAuth token from the SDK's result bundle and, if the
 * session is valid, posts it to the app's third-party login endpoint. A successful reply is saved
 * to shared preferences before ThirdLoginPresenter is told, and then device info and local records
 * are uploaded. Cancels, SDK errors and request errors are forwarded to the presenter, while a
 * non-zero server code only shows a toast.
 */
package cn.brimelor.mobile.pipiplayer.wbapi;

import android.os.Bundle;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.presenter.ThirdLoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AuthListener implements WeiboAuthListener {

    @Override
    public void onComplete(Bundle values) {
        // 从 Bundle 中解析 Token
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        // When the parsed token has no valid session, the method returns without sending a request
        // or calling the presenter.
        if (mAccessToken.isSessionValid()) {
            mAccessToken.getUid();

            // The request body carries the Weibo token and uid together with fixed integer codes
            // for type, source and device, which are sent exactly as given.
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("accessToken", mAccessToken.getToken());
            m.put("uid", mAccessToken.getUid());
            m.put("type", 5);
            m.put("source", 4);
            m.put("device", 1);

            RetrofitServiceUtil service = RetrofitHttpUtil.init(VLCApplication.getAppContext()).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
            Observable<ResponseBody> observable = null;
            observable = service.loginPipiByThird(m);
            // The request runs on the io scheduler and the callbacks run on the Android main
            // thread, so the presenter calls and toasts happen on the UI thread.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // Network or transport failures reach the presenter here, not through the
                    // retCode switch.
                    ThirdLoginPresenter.getExistInstance().onLoginFail();
                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    String json = null;
                    try {
                        json = responseBody.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    JSONObject obj = JSON.parseObject(json);
                    int code = obj.getInteger("retCode");
                    String msg = null;
                    // Only retCode 0 counts as success; for example, retCode 3 leaves the
                    // presenter untouched and shows the toast "登录失败,code:3".
                    switch (code) {
                        case 0:
                            String nextStepKey = obj.getJSONObject("result").getString("nextStepKey");
                            String uid = obj.getJSONObject("result").getJSONObject("user").getString("id");
                            String username = obj.getJSONObject("result").getJSONObject("user").getString("username");
                            // The uid, username and login flags are saved before onLoginSuccess,
                            // so anything that reads preferences during that callback already sees
                            // the signed-in state.
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.uid, uid);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.username, username);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin, true);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.third, true);
                            ThirdLoginPresenter.getExistInstance().onLoginSuccess();

                            // The follow-up uploads start only after the presenter has been told
                            // the login succeeded.
                            LoginHandleUtil.uploadDeviceInfo(nextStepKey, uid, username);
                            MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).uploadLocalRecord();
                            break;
                        default:
                            msg = "登录失败,code:" + code;
                            break;
                    }
                    if (msg != null) {
                        ToastUtil.showMsgLong(msg);
                    }
                }
            });
        }
    }

    @Override
    public void onCancel() {
        // The user closed the Weibo authorization, so the presenter is told the login was
        // cancelled rather than failed.
        ThirdLoginPresenter.getExistInstance().onLoginCancel();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ThirdLoginPresenter.getExistInstance().onLoginFail();
    }
}
