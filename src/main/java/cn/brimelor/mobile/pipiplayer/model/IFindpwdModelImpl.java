/*
 * Validates a phone-or-email and password pair and asks the server to send an SMS code.
 * checkInputValide subscribes to both fields' text changes and re-runs check on every later edit.
 * check then reports through onInputComplete whether the phone, password length and character
 * rules all pass. getAuthCode repeats those rules and reports each failure separately. Only when
 * all of them pass does it call isMobileExist, which signals onGetAuthCode, sends the request
 * through the shared Retrofit service and maps the response's retCode to success or an error
 * message.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.StringUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jakewharton.rxbinding.widget.RxTextView;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.functions.Action1;

public class IFindpwdModelImpl implements IFindpwdModel {

    /**
     * The application context is used for the Retrofit setup and for the connection-error string
     * resource.
     */
    private Context context = VLCApplication.getAppContext();
    private RetrofitServiceUtil service;

    public IFindpwdModelImpl() {
        // The service is built once per instance against the constant base address, and
        // isMobileExist sends its request through it.
        this.service = RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS);
    }

    @Override
    public void checkInputValide(final EditText phonenumEdit, final EditText passwordEdit,
                                 final OnInputListener listener) {

        // skip(1) drops the value RxTextView emits immediately on subscribe, so check runs only
        // after the user edits a field.
        RxTextView.textChanges(phonenumEdit).skip(1).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                check(phonenumEdit, passwordEdit, listener);
            }
        });

        RxTextView.textChanges(passwordEdit).skip(1).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                check(phonenumEdit, passwordEdit, listener);
            }
        });

    }

    /**
     * Both fields are read on every change, so an edit to either one revalidates the pair; here
     * the first field is always checked as a phone number, never as an email.
     */
    private void check(EditText phoneEdit, EditText passwordEdit, OnInputListener listener) {

        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        boolean validlen = StringUtils.checkPhoneValide(phone);
        boolean validpwd = StringUtils.checkPasswordLengthValide(password);
        boolean hasspace = StringUtils.hasIllegalCharacter(password.toString());
        listener.onInputComplete(validlen && validpwd && !hasspace);

    }


    @Override
    public void getAuthCode(String phone, String password, boolean isLoginWithEmail, OnGetauthcodeListener listener) {
        boolean validlen;
        if (isLoginWithEmail) {
            validlen = StringUtils.checkEmailValide(phone);
        } else {
            validlen = StringUtils.checkPhoneValide(phone);
        }
        boolean hasspace = StringUtils.hasIllegalCharacter(password);
        boolean checkPwdLen = StringUtils.checkPasswordLengthValide(password);
        // Checks are reported independently, so one call can fire onPhoneError and up to two
        // onPasswordError callbacks.
        if (!validlen) {
            listener.onPhoneError(isLoginWithEmail ? "请输入一个有效的邮箱号" : "请输入一个有效的手机号");
        }
        // An empty password yields only the cannot-be-empty error, with no character or length
        // messages.
        if (!TextUtils.isEmpty(password)) {
            if (hasspace) {
                listener.onPasswordError("密码只能包含字母或数字");
            }
            if (!checkPwdLen) {
                listener.onPasswordError("密码长度为6~20位");
            }
        } else {
            listener.onPasswordError("密码不能为空");
        }

        // When isLoginWithEmail is true, the email string is what gets passed on as the mobile
        // number.
        if (validlen && checkPwdLen && !hasspace) {
            //先判断手机号是否存在
            isMobileExist(phone, listener);
        }

    }

    /**
     * onGetAuthCode fires before the request is sent. After that, onGetAuthCodeFail follows on a
     * transport error, onGetAuthCodeSuccess for retCode 0, or onPhoneError for the listed error
     * codes. An unlisted retCode triggers no listener call.
     */
    private void isMobileExist(final String mobileNum, final OnGetauthcodeListener listener) {
        listener.onGetAuthCode();
        RetrofitHttpUtil.executeCallback(service.getSmsCode(mobileNum), new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The failure is reported both to the listener and as a long toast showing the
                // connection-error string.
                listener.onGetAuthCodeFail();
                ToastUtil.showMsgLong(context.getResources().getString(R.string.connect_error));
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String jsonStr = RetrofitHttpUtil.getJsonString(responseBody);
                String errorMsg = null;
                JSONObject object = JSON.parseObject(jsonStr);
                // retCode must be present, because getInteger yields null for a missing key and
                // unboxing that null into int throws.
                int code = object.getInteger("retCode");
                switch (code) {
                    case 0://可以发送验证码
                        listener.onGetAuthCodeSuccess();
                        break;
                    case 2://缺少必须提供的参数或参数有误
                        errorMsg = "缺少必须提供的参数或参数有误";
                        break;
                    case 102://短信请求太过频繁
                        errorMsg = "短信请求太过频繁";
                        break;
                    case 103://短信请求超过一天的限制次数
                        errorMsg = "短信请求超过一天的限制次数";
                        break;
                    case 1://获取失败
                        errorMsg = "获取失败";
                        break;
                    case 108://短信发送失败
                        errorMsg = "短信发送失败";
                        break;
                    case 106://此手机号未注册
                        errorMsg = "此手机号未注册";
                        break;
                }
                // Server error messages go to onPhoneError, so they surface as phone-field errors.
                // errorMsg stays null for code 0 and for unknown codes, so nothing fires here for
                // them.
                if (!TextUtils.isEmpty(errorMsg)) {
                    listener.onPhoneError(errorMsg);
                }
            }
        });
    }
}
