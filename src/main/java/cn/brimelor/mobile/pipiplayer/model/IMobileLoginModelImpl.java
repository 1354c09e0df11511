/*
 * Handles password login by phone or email, and the profile fetch that follows it.
 * checkInputValide watches both text fields and reports whether their values are acceptable.
 * loginByMobile posts the credentials, and on a zero retCode it stores the session in SPUtils,
 * uploads device info with the returned nextStepKey and uid, and uploads local records.
 * judgeJumpWhere copies the profile into SPUtils and posts a DownloadEvent, or clears the
 * logged-in flag when the server rejects the request.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownloadEvent;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.MemberSyncdataUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class IMobileLoginModelImpl implements IMobileLoginModel {

    /**
     * Built once in the constructor from the application context and the base address; every
     * request in this class goes through it.
     */
    private RetrofitServiceUtil service;
    private Context context = VLCApplication.getAppContext();
    /**
     * Set only from a successful login response and passed straight to the device-info upload.
     */
    private String nextStepKey;

    public IMobileLoginModelImpl() {
        service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }

    @Override
    public void checkInputValide(EditText userEdittext, EditText passwordEdittext, final boolean isEmailogin, final InputListener listener) {
        // skip(1) drops the value textChanges emits on subscribe. combineLatest then waits until
        // both fields have been edited at least once, so typing only in the user field produces no
        // callback yet.
        Observable<CharSequence> phoneObservable = RxTextView.textChanges(userEdittext).skip(1);
        Observable<CharSequence> passwordObservable = RxTextView.textChanges(passwordEdittext).skip(1);
        Observable<Boolean> logBtnObservable = Observable.combineLatest(phoneObservable, passwordObservable, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence firChar, CharSequence secChar) {
                boolean flag_mobile;
                // isEmailogin picks which validator the user field must pass; the password rules
                // are the same in both modes.
                if (isEmailogin) {
                    flag_mobile = StringUtils.checkEmailValide(firChar.toString());
                } else {
                    flag_mobile = StringUtils.checkPhoneValide(firChar.toString());
                }
                boolean flag_lengthPass = StringUtils.checkPasswordLengthValide(secChar.toString());
                boolean flag_illegal = StringUtils.hasIllegalCharacter(secChar.toString());

                return flag_mobile && flag_lengthPass && !flag_illegal;
            }
        });
        logBtnObservable.subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean valid) {
                listener.onInputComplete(valid);
            }
        });
    }

    @Override
    public void loginByMobile(final String mobile,String password, final OnLoginListener listener) {
        // The request runs on the io scheduler and its callbacks are delivered on the main thread,
        // so the listener and the toasts run there.
        Observable<ResponseBody> loginbymobile = service.loginPipi(mobile,password,4);
        loginbymobile.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport failure reaches the listener as -1, together with a long
                // connection-error toast.
                listener.onLoginComplete(-1);
                ToastUtil.showMsgLong("与服务器连接异常");
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String loginbymobilejson = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject loginbymobileJsonObject = JSON.parseObject(loginbymobilejson);
                int retcode = loginbymobileJsonObject.getInteger("retCode");
                // Only retCode 0 counts as success; any other code is passed to the listener
                // unchanged and nothing is stored.
                if (retcode == 0) {
                    // The listener hears of success before saveLoginInfo runs, so anything it
                    // reads synchronously from SPUtils still holds the earlier values.
                    listener.onLoginComplete(retcode);
                    nextStepKey = loginbymobileJsonObject.getJSONObject("result").getString("nextStepKey");
                    String uid = loginbymobileJsonObject.getJSONObject("result").getString("uid");
                    Log.i("uid",uid);
                    // The session is written first, then the device info is uploaded with the
                    // nextStepKey, uid and mobile read above, then local records are uploaded.
                    saveLoginInfo(mobile,uid);
                    LoginHandleUtil.uploadDeviceInfo(nextStepKey,uid,mobile);
                    MemberSyncdataUtil.getInstance(VLCApplication.getAppContext()).uploadLocalRecord();
                } else {
                    listener.onLoginComplete(retcode);
                }
            }
        });
    }

    /**
     * Profile callbacks run on the io thread because there is no observeOn. Network errors are
     * reported through onGetUserInfoFail when the request fails.
     */
    @Override
    public void judgeJumpWhere(final OnGetuserInfoListener listener) {
        Observable<ResponseBody> responseBodyObservable = service.getUserInfo();
        responseBodyObservable.subscribeOn(Schedulers.io()).subscribe(new rx.Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                listener.onGetUserInfoFail();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String userinfojson = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject userinfoJsonObject = JSON.parseObject(userinfojson);
                int retcode = userinfoJsonObject.getIntValue("retCode");
                // A non-zero retCode sets the stored haslogin flag to false before failure is
                // reported.
                if (retcode != 0) {
                    SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin,false);
                    listener.onGetUserInfoFail();
                } else {
                    JSONObject resultJsonObject = userinfoJsonObject.getJSONObject("result");
                    String vipendate = resultJsonObject.getString("vipEndDate");
                    String username = resultJsonObject.getString("username");
                    String photo = resultJsonObject.getString("photo");
                    boolean isvip = resultJsonObject.getBoolean("isVip");
                    String identifier = resultJsonObject.getString("identifier");
                    // An empty username falls back to identifier: username "" with identifier
                    // "abc" stores "abc". If both are empty, the empty username is stored.
                    if (TextUtils.isEmpty(username) && !TextUtils.isEmpty(identifier)) {
                        username = identifier;
                    }
                    SPUtils.put(VLCApplication.getAppContext(), SPUtils.username,username);
                    SPUtils.put(VLCApplication.getAppContext(), SPUtils.photo,photo);
                    SPUtils.put(VLCApplication.getAppContext(),SPUtils.isvip,isvip);
                    SPUtils.put(VLCApplication.getAppContext(),SPUtils.identifier,identifier);
                    // vipEndDate is written only when present, so an empty value leaves any
                    // earlier stored date in place.
                    if(!TextUtils.isEmpty(vipendate)){
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.vipEndDate,vipendate);
                    }
                    // The event with code 2 is posted after the profile is stored, and before the
                    // listener is told of success and handleDownload runs.
                    DownloadEvent downloadEvent = new DownloadEvent();
                    downloadEvent.setCode(2);
                    EventBus.getDefault().post(downloadEvent);
                    listener.onGetUserInfoSuccess();
                    LoginHandleUtil.handleDownload();
                }
            }
        });

    }

    /**
     * Marks the session as a registered, non-guest phone login, and stores the mobile as the
     * username along with the uid.
     */
    private void saveLoginInfo(String mobile,String uid) {
        SPUtils.put(context, SPUtils.tempguest, false);
        SPUtils.put(context, SPUtils.hasregister, true);
        SPUtils.put(context, SPUtils.haslogin, true);
        SPUtils.put(context, SPUtils.username,mobile);
        SPUtils.put(context, SPUtils.uid,uid);
        SPUtils.put(context, SPUtils.isloginbyphone,true);
    }
}
