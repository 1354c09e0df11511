/*
 * Receives the Weibo SDK's authorization result and trades a valid token for an app account
 * through the server's third-party login call. The reply is parsed on the main thread. A zero
 * retCode stores the user id, the user name, the logged-in flag and the third-party flag in shared
 * preferences. It then notifies the existing ThirdLoginPresenter and uploads device info and local
 * records. A cancel, an SDK failure or a network error during the server call goes straight to the
 * presenter.
 */
package cn.brimelor.mobile.pipiplayer.wbapi;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.presenter.ThirdLoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelfWbAuthListener implements WbAuthListener {

    @Override
    public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
        // A null or expired token ends the callback silently, so the presenter is not notified in
        // that case.
        if(oauth2AccessToken==null){
            return;
        }
        if(!oauth2AccessToken.isSessionValid()){
            return;
        }
        String uid=oauth2AccessToken.getUid();

        // The request carries the Weibo token and uid, with the fixed codes type 5, source 4 and
        // device 1 passed unchanged to loginPipiByThird.
        Map<String,Object> paramsMap=new HashMap<>();
        paramsMap.put("accessToken",oauth2AccessToken.getToken());
        paramsMap.put("uid",uid);
        paramsMap.put("type",5);
        paramsMap.put("source",4);//应用来源=4
        paramsMap.put("device",1);
        // The request runs on the IO scheduler and the subscriber runs on the Android main thread,
        // so the toasts and presenter calls below happen on the UI thread.
        RetrofitHttpUtil.init(VLCApplication.getAppContext())
                .getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
                .loginPipiByThird(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ThirdLoginPresenter.getExistInstance().onLoginFail();
                    }

                    @Override
                    public void onNext(ResponseBody pHResult) {

                        String str = null;
                        try {
                            str = pHResult.string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        String toastMsg=null;
                        JSONObject jsonObject = JSON.parseObject(str);
                        // The reply must carry retCode; a non-zero value such as 3 only produces
                        // the toast 登录失败,code:3 and does not call onLoginFail.
                        int code = jsonObject.getInteger("retCode");

                        if(code!=0){
                            toastMsg="登录失败,code:"+code;
                        }else {
                            // On success the reply must contain result.nextStepKey and result.user
                            // with id and username; these values feed both the stored preferences
                            // and the device upload.
                            String nextStepKey= jsonObject.getJSONObject("result").getString("nextStepKey");
                            String userId = jsonObject.getJSONObject("result").getJSONObject("user").getString("id");
                            String userName = jsonObject.getJSONObject("result").getJSONObject("user").getString("username");
                            // Preferences are written before onLoginSuccess is called, so they
                            // already hold the new user when the presenter is notified.
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.uid,userId);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.username,userName);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin,true);
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.third,true);
                            ThirdLoginPresenter.getExistInstance().onLoginSuccess();
                            LoginHandleUtil.uploadDeviceInfo(nextStepKey,userId,userName );//登录或者注册上传设备信息

                            MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).uploadLocalRecord();//如果有本地的记录信息，上传到服务器
                        }

                        if(toastMsg!=null){
                            ToastUtil.showMsgLong(toastMsg);
                        }

                    }
                });
    }

    @Override
    public void cancel() {
        ThirdLoginPresenter.getExistInstance().onLoginCancel();
    }

    @Override
    public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
        ThirdLoginPresenter.getExistInstance().onLoginFail();
    }

}
