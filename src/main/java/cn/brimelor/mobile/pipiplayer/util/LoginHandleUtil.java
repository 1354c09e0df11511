/*
 * Does the work that follows a login: handleDownload sets the download-count limit in DownCenter
 * from the VIP flag cached in SPUtils, and uploadDeviceInfo posts device details to the server and
 * then logs the user into the native player library. The upload is asynchronous, so the native
 * login runs without waiting for the server's reply.
 */
package cn.brimelor.mobile.pipiplayer.util;

import android.content.Context;
import android.text.TextUtils;

import cn.brimelor.mobile.pipiplayer.DownCenter;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.constant.PipiPlayerConstant;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述:登录完成需要处理的事
 */
public class LoginHandleUtil {
    /*登录完成后，需要处理下载数量限制*/
    public static void handleDownload() {
        // A missing flag reads as false, so a user with no stored VIP status is limited.
        boolean isvip = (boolean) SPUtils.get(VLCApplication.getAppContext(), SPUtils.isvip, false);
        boolean limit;
        if (isvip) {
            limit = false;
        } else {
            limit = true;
        }
        try {
            // The limit is on exactly when the user is not VIP, and a LibVlcException is only
            // logged.
            DownCenter.getInstance().limitDownnum(limit);
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
    }

    /*登录完成后，需要处理设备信息上传*/
    public static void uploadDeviceInfo(String nextStepKey, String uid, String password) {
        Context context = VLCApplication.getAppContext();
        PhoneUtil phoneUtil = PhoneUtil.getInstance(context);
        String appVersion = phoneUtil.getAppVersion();
        int operator = phoneUtil.getProvidersName();
        String systemVersion = phoneUtil.getOsVersion();
        int networkType = phoneUtil.getNetWorkTypeValue(phoneUtil.getNetWorkType(context));
        String phoneType = phoneUtil.getModel();
        // These entries form the request body; optional keys are left out when their value is null
        // or empty.
        Map<String, Object> options = new HashMap<>();
        if (!TextUtils.isEmpty(nextStepKey)) {
            options.put("nextStepKey", nextStepKey);
        }
        options.put("appVersion", appVersion);
        String identifier = phoneUtil.getMac();
        if (identifier != null) {
            options.put("identifier", identifier);
        }
        options.put("os", 2);
        if (systemVersion != null) {
            options.put("osVersion", systemVersion);
        }
        // An operator value of 4 is not sent.
        if (operator != 4) {
            options.put("operator", operator);
        }
        options.put("networkType", networkType);
        if (phoneType != null) {
            options.put("phoneType", phoneType);
        }
        // The request runs on an IO thread and the callback on the main thread, so this method
        // returns before any response arrives.
        RetrofitHttpUtil.init(context).getDefaultRetrofitService(PipiPlayerConstant.BASE_ADDRESS)
                .uploadDeviceInfo(options)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Failures are ignored: no retry, and hasupdateapp stays unchanged.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        JSONObject object = JSON.parseObject(RetrofitHttpUtil.getJsonString(responseBody));
                        // fastjson's getIntValue yields 0 for a missing key, so a reply without
                        // retCode also clears hasupdateapp.
                        if (object.getIntValue("retCode") == 0) {
                            SPUtils.put(VLCApplication.getAppContext(), SPUtils.hasupdateapp, false);
                        }
                    }
                });
        try {
            // uid must be numeric; a NumberFormatException from parseInt is not caught here and
            // reaches the caller.
            if (!TextUtils.isEmpty(uid)) {
                Util.getLibVlcInstance().nativeUserLogin(Integer.parseInt(uid), password);
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
        }

    }
}
