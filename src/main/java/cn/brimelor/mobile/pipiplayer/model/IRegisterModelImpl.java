/*
 * Validates the phone and password for the first registration step. When they pass, it requests an
 * SMS auth code, and the return code of that request also shows whether the phone is already
 * registered. checkInputValide reports a live valid flag built from both fields. checkMobile
 * checks a MobileInfoBean once, reports every problem it finds, and only then calls isMobileExist
 * to contact the server.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MobileInfoBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func2;

public class IRegisterModelImpl implements IRegisterModel {

    /**
     * Built in the constructor against the base address; isMobileExist is its only user here.
     */
    RetrofitServiceUtil service;
    private Context context = VLCApplication.getAppContext();

    public IRegisterModelImpl() {
        service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }

    @Override
    public void checkInputValide(EditText userEdittext,EditText passwordEdittext, final InputListener listener) {
        // Same pattern as IMobileLoginModelImpl.checkInputValide: the initial emissions are
        // skipped and no callback comes until both fields have been edited, but the user field
        // must always be a phone number.
        Observable<CharSequence> phoneObservable = RxTextView.textChanges(userEdittext).skip(1);
        Observable<CharSequence> passwordObservable = RxTextView.textChanges(passwordEdittext).skip(1);
        Observable<Boolean> logBtnObservable = Observable.combineLatest(phoneObservable, passwordObservable, new Func2<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence firChar, CharSequence secChar) {
                boolean flag_phone = StringUtils.checkPhoneValide(firChar.toString());
                boolean flag_lengthPass = StringUtils.checkPasswordLengthValide(secChar.toString());
                boolean flag_illegal = StringUtils.hasIllegalCharacter(secChar.toString());

                return flag_phone && flag_lengthPass && !flag_illegal;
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
    public void checkMobile(MobileInfoBean readyregisterinfo, OnCheckListener listener) {
        boolean flag_phone = StringUtils.checkPhoneValide(readyregisterinfo.getPhone());
        boolean flag_illegal = StringUtils.hasIllegalCharacter(readyregisterinfo.getPassword());
        boolean flag_lengthPass = StringUtils.checkPasswordLengthValide(readyregisterinfo.getPassword());
        // The checks do not stop at the first failure, so one call can report a phone error and up
        // to two password errors.
        if (!flag_phone) {
            listener.onPhoneError("请输入一个有效的手机号码");
        }
        // An empty password gets only the empty-password message. A non-empty password that fails
        // both checks gets two onPasswordError calls, the illegal-character message first.
        if (!TextUtils.isEmpty(readyregisterinfo.getPassword())) {
            if (flag_illegal) {
                listener.onPasswordError("密码只能包含字母或数字");
            }
            if (!flag_lengthPass) {
                listener.onPasswordError("密码长度为6~20位");
            }
        } else {
            listener.onPasswordError("密码不能为空");
        }

        // The server is contacted only when the phone, length and character checks all pass.
        if (flag_phone && flag_lengthPass && !flag_illegal) {
            isMobileExist(readyregisterinfo.getPhone(),listener);
        }
    }

    /**
     * 获取验证码，同时由返回码判断手机号是否已经被注册
     */
    private void isMobileExist(String registerphone,final OnCheckListener listener) {
        // onGetAuthCode is called synchronously before the request is made.
        listener.onGetAuthCode();
        Observable<ResponseBody> responseBodyObservable = service.getAuthCode(registerphone);
        RetrofitHttpUtil.executeCallback(responseBodyObservable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only transport errors reach onGetAuthCodeFail, after a connection-error toast;
                // server error codes go to onPhoneError instead.
                ToastUtil.showMsgLong(context.getResources().getString(R.string.connect_error));
                listener.onGetAuthCodeFail();
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String sendss = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject jsonObject = JSON.parseObject(sendss);
                String info = null;
                int state = jsonObject.getInteger("retCode");
                // Each listed non-zero retCode maps to a message sent to onPhoneError; for
                // example, 101 yields the already-registered message. A code outside the table
                // leaves info null, so no callback follows.
                switch (state) {
                    case 0:
                        listener.onGetAuthCodeSuccess();
                        break;
                    case 1:
                        info = "获取短信失败";
                        break;
                    case 2:
                        info = "缺少必须提供的参数或参数有误";
                        break;
                    case 100:
                        info = "无效的手机号";
                        break;
                    case 101:
                        info = "此手机号已被注册";
                        break;
                    case 102:
                        info = "短信请求太过频繁";
                        break;
                    case 103:
                        info = "短信请求超过一天的限制次数";
                        break;
                    case 108:
                        info = "短信发送失败";
                        break;
                }
                if (info != null) {
                    listener.onPhoneError(info);
                }
            }
        });
    }

}
