/*
 * Drives password recovery over the network: it validates the typed auth code on each change,
 * requests an SMS code, and verifies the code before sending the new password. Each request is an
 * RxJava Observable from the shared Retrofit service, run through
 * RetrofitHttpUtil.executeCallback. The JSON body's retCode then picks which listener method runs
 * or which message is toasted. setNewPassword chains two requests: the code check must return 0
 * before resetPassword is sent. A successful reset stores the phone number through SPUtils.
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
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;

/**
 * 验证手机号码
 */

public class IFindpwdnextModelImpl implements IFindpwdnextModel {

    private Context context = VLCApplication.getAppContext();
    /**
     * Built once per instance from the application context and the base address; every request in
     * this class goes through this service.
     */
    private RetrofitServiceUtil service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);

    @Override
    public void checkInputValide(EditText etInput, final OnInputListener listener) {
        // After the skipped first emission, each text change is checked and the result is handed
        // to the listener, so the listener sees a fresh true or false on every edit.
        RxTextView.textChanges(etInput)
                //跳过第一个，用于跳过初始化EditText默认值时引起的改变
                .skip(1)
                .subscribe(new Subscriber<CharSequence>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CharSequence charSequence) {
                        // Validity is recomputed from the whole current text. Deleting one
                        // character from a valid code therefore reports false on the next
                        // emission.
                        boolean valide = StringUtils.checkAuthcodeValide(charSequence.toString());
                        listener.onInputComplete(valide);
                    }
                });
    }

    @Override
    public void getAuthCode(String phoneNum, final OnGetauthcodeListener listener) {
        Observable<ResponseBody> getAuthcodeObservable =
                service.getSmsCode(phoneNum);
        RetrofitHttpUtil.executeCallback(getAuthcodeObservable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure only shows a toast; neither onSuccess nor onFail of the
                // listener is called here.
                ToastUtil.showMsgLong(context.getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String jsonString = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject object = JSON.parseObject(jsonString);
                int retcode = object.getInteger("retCode");
                String str = null;
                // Code 0 calls onSuccess and leaves str null, so onFail is skipped below. Each
                // other listed code sets a message. An unlisted code also leaves str null, so no
                // listener method runs.
                switch (retcode) {
                    case 0:
                        listener.onSuccess();
                        break;
                    case 1:
                        str = "获取失败";
                        break;
                    case 2:
                        str = "缺少必须提供的参数或参数有误";
                        break;
                    case 106:
                        str = "此手机号未注册";
                        break;
                    case 102:
                        str = "短信请求太过频繁";
                        break;
                    case 103:
                        str = "短信请求超过一天的限制次数";
                        break;
                    case 108:
                        str = "短信发送失败";
                        break;
                    default:
                }
                // TextUtils.isEmpty treats null as empty, so this single check covers both the
                // success case and unlisted codes.
                if (!TextUtils.isEmpty(str)) {
                    listener.onFail(str);
                }

            }
        });

    }

    @Override
    public void setNewPassword(MobileInfoBean mobileInfoBean, OnSetnewpwdListener listener) {
        // All work is delegated; the local code check in checkAuthCode runs before any request is
        // made.
        checkAuthCode(mobileInfoBean, listener);

    }

    private void checkAuthCode(final MobileInfoBean bean, final OnSetnewpwdListener listener) {
        String authcode = bean.getAuthcode();
        // An invalid code fails at once with a local message and no network request is sent.
        boolean valide = StringUtils.checkAuthcodeValide(authcode);
        if (!valide) {
            listener.onFail("请输入一个有效的验证码");
            return;
        }
        Observable<ResponseBody> checkObservable = service.checkAuthCode(bean.getPhone(), bean.getAuthcode());
        RetrofitHttpUtil.executeCallback(checkObservable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            // If verification fails on the network, the listener is told through onFail.
            @Override
            public void onError(Throwable e) {
                listener.onFail(context.getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String jsonString = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject obj = JSON.parseObject(jsonString);
                // getIntValue returns a primitive int, so retCode is read without unboxing, unlike
                // the other handlers in this class.
                int code = obj.getIntValue("retCode");
                switch (code) {
                    case 0://成功
                        // Only a 0 result goes on to the reset, and the same listener is passed
                        // along so the reset's success reaches the caller.
                        resetPassword(bean.getPhone(), bean.getPassword(), listener);
                        break;
                    default:
                        listener.onFail("验证码输入错误");
                        break;
                }
            }
        });

    }

    /**
     * 设置新密码
     *
     * @param listener
     */
    private void resetPassword(final String phoneNum, String password, final OnSetnewpwdListener listener) {

        final Observable<ResponseBody> setpwdObservable = service.resetPwd(phoneNum, password);

        RetrofitHttpUtil.executeCallback(setpwdObservable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Unlike the code check, a network failure during the reset only toasts and does
                // not call listener.onFail.
                ToastUtil.showMsgLong(context.getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String jsonString = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject resultObj = JSON.parseObject(jsonString);
                int code = resultObj.getInteger("retCode");
                String str = null;
                switch (code) {
                    case 0:
                        str = "密码重置成功";
                        // The phone number is saved before onSuccess runs, so the listener can
                        // already read it back.
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.identifier, phoneNum);
                        listener.onSuccess();
                        break;
                    case 2:
                        str = "缺少必须的参数";
                        break;
                    case 105:
                        str = "手机号需要先获取短信验证码来验证";
                        break;
                    case 1:
                        str = "密码重置失败";
                        break;
                    default:
                }
                // Success and each listed failure code show their message as a toast; unlisted
                // codes leave str null and show nothing.
                if (str != null)
                    ToastUtil.showMsgLong(str);
            }
        });

    }

}
