/*
 * Receives WeChat SDK responses through the Umeng callback activity and handles
 * authorization-login responses itself. On success it takes the authorization code from the
 * response URL and sends it to the app server's third-party login. A zero retCode stores the user
 * in shared preferences, notifies ThirdLoginPresenter, and uploads device info and local records.
 * Denied, cancelled and other error codes go to the presenter directly, and share responses are
 * passed to the superclass. Every authorization branch finishes the activity without waiting for
 * the server reply.
 */
package cn.brimelor.mobile.pipiplayer.wxapi;

import android.os.Bundle;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.presenter.ThirdLoginPresenter;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

//用于第三方用户登录。
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        if(baseResp.getType()== 1){//授权登录
            switch (baseResp.errCode){
                case BaseResp.ErrCode.ERR_OK:
                    // The SDK response is flattened into a Bundle so the redirect URL under
                    // _wxapi_sendauth_resp_url can be read. If that URL is absent, no request is
                    // made and the presenter is not notified, though the activity still finishes.
                    Bundle bundle =new Bundle();
                    baseResp.toBundle(bundle);
                    String nativeUri=bundle.getString("_wxapi_sendauth_resp_url");
                    if(nativeUri!=null){
                        String code=nativeUri.split("=")[1].split("&")[0];
                        Map<String,Object> paramsMap=new HashMap<>();
                        // type is sent here as the string "4", while the Weibo listener sends the
                        // integer 5; source and device match that listener.
                        paramsMap.put("type","4");
                        paramsMap.put("code",code);
                        paramsMap.put("source",4);//应用来源=4
                        paramsMap.put("device",1);
                        RetrofitHttpUtil.init(WXEntryActivity.this)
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
                                        // A network error both toasts the connect_error string and
                                        // reports failure, while a non-zero retCode reports
                                        // failure and toasts the code.
                                        ToastUtil.showMsgLong(getString(R.string.connect_error));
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
                                        // An empty or unreadable body ends handling with no
                                        // presenter callback and no toast.
                                        if (TextUtils.isEmpty(str)){
                                            return;
                                        }
                                        JSONObject jsonObject = JSONObject.parseObject(new String(str));

                                        String toastMsg=null;
                                        int code = jsonObject.getInteger("retCode");
                                        if(code!=0){
                                            toastMsg="登录失败,code:"+code;
                                            ThirdLoginPresenter.getExistInstance().onLoginFail();
                                        }else {
                                            String nextStepKey= jsonObject.getJSONObject("result").getString("nextStepKey");
                                            String userId = jsonObject.getJSONObject("result").getJSONObject("user").getString("id");
                                            String userName = jsonObject.getJSONObject("result").getJSONObject("user").getString("username");
                                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.uid,userId);
                                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.username,userName);
                                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin,true);
                                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.third,true);
                                            // Unlike the Weibo listener, this path also sets
                                            // isloginbyphone to false alongside the third flag.
                                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.isloginbyphone,false);
                                            ThirdLoginPresenter.getInstance().onLoginSuccess();
                                            LoginHandleUtil.uploadDeviceInfo(nextStepKey,userId,userName );//登录或者注册上传设备信息

                                            MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).uploadLocalRecord();//如果有本地的记录信息，上传到服务器
                                        }
                                        if(toastMsg!=null){
                                            ToastUtil.showMsgLong(toastMsg);
                                        }
                                    }
                                });
                    }
                    // finish() runs right after the request is subscribed, so the server reply
                    // arrives after the activity has begun closing; the subscriber still receives
                    // it on the main thread.
                    finish();
                    break;
                // Denied and cancelled authorizations reach different presenter callbacks, so a
                // refusal is reported as a failure and a user cancel as a cancel; any other error
                // code counts as a failure.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ThirdLoginPresenter.getInstance().onLoginFail();
                    finish();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ThirdLoginPresenter.getInstance().onLoginCancel();
                    finish();
                    break;
                default:
                    ThirdLoginPresenter.getInstance().onLoginFail();
                    finish();
            }
        }else if(baseResp.getType()== 2){//分享消息到微信
            super.onResp(baseResp);
        }
    }

}
