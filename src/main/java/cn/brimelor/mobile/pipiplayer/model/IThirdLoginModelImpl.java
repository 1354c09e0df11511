/*
 * Runs third-party sign-in through the QQ, WeChat and Weibo SDKs, and fetches and caches the
 * signed-in user's profile. initPlatforms must run first, because it creates the SDK handles that
 * the login methods use. QQ results always end in QQUiListener.onComplete, which is reached in one
 * of two ways. It is reached directly from the SDK or through loginByQQCallback when a new login
 * runs, or from loginByQQ when a session already exists. The listener sends the token to the
 * backend, records the login flags in SPUtils and reports to ThirdLoginPresenter. WeChat and Weibo
 * only start their requests here.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.presenter.ThirdLoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.wbapi.SelfWbAuthListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IThirdLoginModelImpl implements IThirdLoginModel {

    /**
     * Application context read when the instance is created. The service field below depends on
     * it, which works because field initializers run in declaration order.
     */
    private Context context = VLCApplication.getAppContext();

    private Tencent qqapi;
    /**
     * One listener instance serves the new-login path, the activity-result path and the
     * existing-session path.
     */
    private QQUiListener qqlistener;

    private IWXAPI wxapi;
    /**
     * Bound to the activity passed to initPlatforms, so it keeps that activity referenced until
     * initPlatforms runs again.
     */
    private SsoHandler mSsoHandler;//微博
    /**
     * Built once per model instance. judgeJumpWhere and QQUiListener both use it.
     */
    private RetrofitServiceUtil service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);

    /**
     * QQ and WeChat are created with the application context, and only the Weibo handler uses the
     * activity. Calling this again replaces all three handles.
     */
    @Override
    public void initPlatforms(Activity activity) {
        //QQ登录
        qqapi = Tencent.createInstance(PipiPlayerConstant.QQ_APP_ID, context);
        qqlistener = new QQUiListener();

        //微信登陆
        wxapi = WXAPIFactory.createWXAPI(context, PipiPlayerConstant.WX_APP_ID);

        //微博登陆
        mSsoHandler = new SsoHandler(activity);

    }

    @Override
    public void loginByQQ(Activity activity) {
        // Login starts only when there is no valid QQ session. With a valid session the stored
        // token and openid are passed straight to qqlistener.
        if (!qqapi.isSessionValid()) {
            qqapi.login(activity, "all", qqlistener);
        } else {
            // Uses the same access_token and openid keys that QQUiListener.onComplete reads, so a
            // stored session and a new login share one upload path.
            JSONObject sessionJson = new JSONObject();
            sessionJson.put("access_token", qqapi.getAccessToken());
            sessionJson.put("openid", qqapi.getOpenId());
            qqlistener.onComplete(sessionJson);
        }
    }

    @Override
    public void loginByQQCallback(int requestCode, int resultCode, Intent data) {
        // The Tencent SDK dispatches the activity result to qqlistener. Until initPlatforms has
        // run, qqlistener is null.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqlistener);
    }

    @Override
    public void loginByWX() {
        // Sending the request only launches WeChat. No response is returned to this method.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";//微信登陆验证字段
        wxapi.sendReq(req);
    }

    @Override
    public void loginByWB() {
        // If authorize throws, the exception is only printed, so no login starts and the presenter
        // gets no callback.
        try {
            mSsoHandler.authorize(new SelfWbAuthListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void loginByWBCallback(int requestCode, int resultCode, Intent data) {
        // Guards against a result that arrives before initPlatforms has created the handler.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * On success it writes the profile fields to SPUtils, posts a DownloadEvent with code 2,
     * notifies the listener and then calls LoginHandleUtil.handleDownload, in that order.
     */
    @Override
    public void judgeJumpWhere(final OnGetuserInfoListener onGetuserInfoListener) {
        // This subscribes on the io thread without observeOn, so onNext and the listener run on a
        // background thread. An error is reported through onGetUserInfoFail; on a non-zero retCode
        // neither listener method is called.
        service.getUserInfo().subscribeOn(Schedulers.io()).
                subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        onGetuserInfoListener.onGetUserInfoFail();
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        JSONObject mJson = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                        // fastjson's getIntValue yields 0 when retCode is absent, so such a
                        // response takes this branch.
                        if (mJson.getIntValue("retCode") == 0) {
                            JSONObject infoJson = mJson.getJSONObject("result");
                            String vipEndDate = infoJson.getString("vipEndDate");
                            String username = infoJson.getString("username");
                            String photo = infoJson.getString("photo");
                            boolean isvip = infoJson.getBoolean("isVip");
                            String mobilephone = infoJson.getString("identifier");
                            // Falls back to the identifier as the display name. For example,
                            // username "" with identifier "u1" stores "u1".
                            if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(mobilephone)) {
                                username = mobilephone;
                            }
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.username, username);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.photo, photo);
                            SPUtils.put(VLCApplication.getAppContext(),SPUtils.isvip, isvip);
                            // An empty vipEndDate leaves any previously stored value in place.
                            if (!TextUtils.isEmpty(vipEndDate)) {
                                SPUtils.put(VLCApplication.getAppContext(), SPUtils.vipEndDate, vipEndDate);
                            }
                            DownloadEvent downloadEvent = new DownloadEvent();
                            downloadEvent.setCode(2);
                            EventBus.getDefault().post(downloadEvent);
                            onGetuserInfoListener.onGetUserInfoSuccess();
                            LoginHandleUtil.handleDownload();
                        }
                    }
                });

    }

    /**
     * Receives QQ SDK outcomes. A completed login is exchanged for a backend session, and both
     * cancel and error go to the presenter as a cancel.
     */
    private class QQUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            // Going through toString lets this accept both the SDK's result object and the
            // fastjson object built in loginByQQ, since each prints as JSON text.
            JSONObject valueJson = JSON.parseObject(o.toString());
            Map<String, Object> params = new HashMap<>();
            params.put("accessToken", valueJson.getString("access_token")); //token
            params.put("uid", valueJson.getString("openid"));// opendid
            params.put("type", 3);
            params.put("source", 4);
            params.put("device", 1);
            // Unlike judgeJumpWhere, this observes on the Android main thread, so the toast and
            // presenter calls in onNext run there.
            service.loginPipiByThird(params).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Subscriber<ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ResponseBody responseBody) {
                            JSONObject mJson = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                            String errorMsg = null;
                            // A non-zero retCode only shows a toast and makes no presenter call.
                            if (mJson.getInteger("retCode") != 0) {
                                errorMsg = "登录失败";
                            } else {
                                String nextstepkey = mJson.getJSONObject("result").getString("nextStepKey");
                                String userid = mJson.getJSONObject("result").getJSONObject("user").getString("id");
                                String username = mJson.getJSONObject("result").getJSONObject("user").getString("username");
                                // The login flags are written before the presenter is told, so
                                // anything it triggers already sees the third-party login state.
                                SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin, true);
                                SPUtils.put(VLCApplication.getAppContext(), SPUtils.third, true);
                                SPUtils.put(VLCApplication.getAppContext(), SPUtils.isloginbyphone, false);
                                ThirdLoginPresenter.getExistInstance().onLoginSuccess();
                                // Passes the nextStepKey, user id and username from the response
                                // on to the device-info upload, then syncs the local records.
                                LoginHandleUtil.uploadDeviceInfo(nextstepkey, userid, username);
                                MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).uploadLocalRecord();
                            }
                            if (errorMsg != null) {
                                ToastUtil.showMsgLong(errorMsg);
                            }
                        }
                    });
        }

        @Override
        public void onCancel() {
            ThirdLoginPresenter.getExistInstance().onLoginCancel();
        }

        @Override
        public void onError(UiError arg0) {
            // An SDK error is reported exactly like a user cancel.
            ThirdLoginPresenter.getExistInstance().onLoginCancel();
        }
    }
}
