/*
 * Runs the second registration step for a MobileInfoBean that already holds the phone. It reports
 * whether the typed code looks valid, can request a new SMS code, and sends the phone and code to
 * the server for verification. The code's format is checked locally before any verify request. The
 * return codes of the code request are turned into messages for the listener.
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

public class IRegisternextstepModelImpl implements IRegisternextstepModel {

    private RetrofitServiceUtil service;
    private Context context = VLCApplication.getAppContext();

    public IRegisternextstepModelImpl() {
        service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }

    @Override
    public void checkInputValide(EditText authCode, final OnInputListener listener) {
        // Only the on-subscribe emission is skipped; every later edit calls the listener with the
        // current format check.
        RxTextView.textChanges(authCode).skip(1).subscribe(new Subscriber<CharSequence>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CharSequence charSequence) {
                boolean isAuthValid = StringUtils.checkAuthcodeValide(charSequence.toString());
                listener.onInputComplete(isAuthValid);
            }
        });
    }

    @Override
    public void getAuthCode(MobileInfoBean readyregisterinfo, final OnGetAuthcodeListener listener) {
        // Sends the same request as IRegisterModelImpl.isMobileExist and maps retCode through the
        // same table, but reports failures through onFail.
        Observable<ResponseBody> responseBodyObservable = service.getAuthCode(readyregisterinfo.getPhone());
        RetrofitHttpUtil.executeCallback(responseBodyObservable, new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A transport error only shows a toast; the listener gets no callback.
                ToastUtil.showMsgLong(context.getString(R.string.connect_error));

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String sendss = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject jsonObject = JSON.parseObject(sendss);
                String info = null;
                int state = jsonObject.getInteger("retCode");
                switch (state) {
                    case 0:
                        listener.onGetAuthSuccess();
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
                // A code outside the table leaves info null, which TextUtils.isEmpty treats as
                // empty, so no callback follows. For example, 102 yields the too-frequent message
                // through onFail.
                if (!TextUtils.isEmpty(info)) {
                    listener.onFail(info);
                }
            }
        });
    }

    /**
     * 短信验证接口
     *
     */
    @Override
    public void checkAuthCode(final MobileInfoBean readyregisterinfo, final OnCheckAuthcodeListener listener) {
        // A code that fails the local format check is rejected through onFail before any request
        // is sent.
        if (StringUtils.checkAuthcodeValide(readyregisterinfo.getAuthcode())) {
            Observable<ResponseBody> responseBodyObservable = service.checkAuthCode(readyregisterinfo.getPhone(), readyregisterinfo.getAuthcode());
            RetrofitHttpUtil.executeCallback(responseBodyObservable, new Subscriber<ResponseBody>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ResponseBody responseBody) {
                    String jsonString = RetrofitHttpUtil.getJsonString(responseBody);
                    JSONObject jsonObject = JSON.parseObject(jsonString);
                    int retCode = jsonObject.getIntValue("retCode");
                    // Any non-zero retCode is reported with the same wrong-code message; the
                    // specific code is not passed on.
                    if (retCode == 0) {
                        listener.onCheckAuthcodeSuccess();
                    } else {
                        listener.onFail("验证码输入错误");
                    }
                }
            });
        } else {
            listener.onFail("请输入一个有效的验证码");
        }
    }
}
