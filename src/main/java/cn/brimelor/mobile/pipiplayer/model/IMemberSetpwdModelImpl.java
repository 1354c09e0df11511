/*
 * Registers a new account by building a form map from a UserInfoBean and posting it through the
 * shared Retrofit service. On retCode 0 it marks the user as logged in, registered and bound, and
 * stores the uid and display name through SPUtils. It then uploads device info and posts a
 * MemberCenterEvent on EventBus, and only after that calls onSuccess. Codes 4 and 107 reach the
 * listener's onFail, while other failures and network errors only show a toast.
 */
package cn.brimelor.mobile.pipiplayer.model;

import android.content.Context;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.MemberCenterEvent;
import cn.brimelor.mobile.pipiplayer.beans.UserInfoBean;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.util.LoginHandleUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitHttpUtil;
import cn.brimelor.mobile.pipiplayer.util.RetrofitServiceUtil;
import cn.brimelor.mobile.pipiplayer.util.SPUtils;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;

public class IMemberSetpwdModelImpl implements IMemberSetpwdModel {

    private Context context = VLCApplication.getAppContext();
    private RetrofitServiceUtil service = RetrofitHttpUtil.init(context).getDefaultRetrofitService((PipiPlayerConstant.BASE_ADDRESS));

    @Override
    public void register(final UserInfoBean userInfoBean, final OnRegisterListener listener) {
        // username is added only when the nickname is non-empty. sex and birthday are put as
        // returned, since HashMap accepts null values.
        Map<String, Object> option = new HashMap<>();
        option.put("mobile", userInfoBean.getMobile());
        option.put("password", userInfoBean.getPassword());
        if (!TextUtils.isEmpty(userInfoBean.getNickname())) {
            option.put("username", userInfoBean.getNickname());
        }
        option.put("sex", userInfoBean.getSex());
        option.put("birthday", userInfoBean.getBirthday());
        option.put("source", 4);
        Observable<ResponseBody> setpwdObservable = service.setpwdToRegister(option);
        RetrofitHttpUtil.executeCallback(setpwdObservable, new Subscriber<ResponseBody>() {

            @Override
            public void onError(Throwable e) {
                ToastUtil.showMsgLong(context.getString(R.string.connect_error));
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                String jsonString = RetrofitHttpUtil.getJsonString(responseBody);
                JSONObject json = JSON.parseObject(jsonString);
                int retCode = json.getInteger("retCode");
                String msg = null;
                switch (retCode) {
                    case 0:
                        JSONObject result = json.getJSONObject("result");
                        String uid = result.getString("uid");
                        // nextStepKey from the result is kept as aid and used only as the first
                        // argument of uploadDeviceInfo.
                        String aid = result.getString("nextStepKey");
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.haslogin, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasregister, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasBind, true);
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.uid, uid);
                        String nickname = userInfoBean.getNickname();
                        // When no nickname was given, the mobile number becomes the stored
                        // username and the name sent with the device info.
                        if(TextUtils.isEmpty(nickname))
                            nickname = userInfoBean.getMobile();
                        SPUtils.put(VLCApplication.getAppContext(), SPUtils.username, nickname);
                        LoginHandleUtil.uploadDeviceInfo(aid, uid,nickname);
                        MemberCenterEvent event = new MemberCenterEvent();
                        // Subscribers receive this event with retCode 2 before listener.onSuccess
                        // is called.
                        event.setRetCode(2);
                        EventBus.getDefault().post(event);
                        listener.onSuccess();
                        msg = "注册成功";
                        break;
                    // Code 1 leaves msg null and calls no listener method, so the caller gets
                    // neither a toast nor a callback.
                    case 1:
                        break;
                    case 4:
                        // Codes 4 and 107 go to onFail with a message but leave msg null, so no
                        // toast is shown for them.
                        listener.onFail("此用户名已被注册");
                        break;
                    case 107:
                        listener.onFail("昵称已被注册");
                        break;
                    case 105:
                        msg = "注册失败";
                        break;
                    default:
                        msg = "注册失败,错误代码:" + retCode;
                }
                // Only codes 0, 105 and unlisted codes reach this toast. For example, retCode 9
                // shows "注册失败,错误代码:9".
                if (msg != null)
                    ToastUtil.showMsgLong(msg);
            }
        });
    }
}
