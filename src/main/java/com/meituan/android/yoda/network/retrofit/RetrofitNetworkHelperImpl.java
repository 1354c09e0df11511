package com.meituan.android.yoda.network.retrofit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.StatisticsModel;
import com.meituan.android.yoda.network.NetworkHelper;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.util.CatMonitorUtil;
import com.meituan.android.yoda.util.MFLog;
import com.meituan.android.yoda.util.Utils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * NetworkHelper over plain HTTP to the verification server of YodaPlugins. Requests run on the
 * calling (worker) thread; every listener callback is delivered on the main thread.
 */
public final class RetrofitNetworkHelperImpl extends NetworkHelper {
    private static final String TAG = RetrofitNetworkHelperImpl.class.getSimpleName();
    private static final RetrofitNetworkHelperImpl INSTANCE = new RetrofitNetworkHelperImpl();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Gson mGson = new Gson();
    private volatile OkHttpClient mClient;

    private RetrofitNetworkHelperImpl() {
    }

    public static RetrofitNetworkHelperImpl singleInstance() {
        return INSTANCE;
    }

    @Override
    public RetrofitNetworkHelperImpl init(Context context) {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return this;
    }

    @Override
    protected NetworkHelper onNetStatusChanged() {
        return this;
    }

    @Override
    public void getPageData(String requestCode, IRequestListener<YodaResult> listener) {
        HashMap<String, String> map = new HashMap<>(4);
        map.put("requestCode", requestCode);
        map.put("source", String.valueOf(4));
        postForYodaResult("getPageData", "v2/ext_api/page_data", requestCode, map, listener);
    }

    @Override
    public void captchaBitmap(String requestCode, String action, IRequestListener<BitmapInfo> listener) {
        String url = YodaPlugins.getInstance().getURL() + "v2/captcha?request_code=" + Utils.urlEncodeString(requestCode)
                + "&action=" + Utils.urlEncodeString(action) + "&feVersion=" + SDK_VERSION;
        getForBitmap(url, requestCode, listener);
    }

    @Override
    public void getBitmap(String url, IRequestListener<BitmapInfo> listener) {
        getForBitmap(url, null, listener);
    }

    @Override
    public void requestForYodaResult(String tag, int bizType, String action, String requestCode, String verifyToken,
                                     HashMap<String, String> parameter, IRequestListener<YodaResult> listener) {
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        postForYodaResult(tag, "v2/ext_api/" + action + "/info", requestCode, parameter, listener);
    }

    @Override
    public void requestForResponseCode(String tag, int bizType, String action, String requestCode, String verifyToken,
                                       HashMap<String, String> parameter, IRequestListener<YodaResult> listener) {
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        postForYodaResult(tag, "v2/ext_api/" + action + "/verify", requestCode, parameter, listener);
    }

    @Override
    public void requestForResponseCode(String tag, int bizType, String action, String requestCode, String verifyToken,
                                       HashMap<String, String> parameter, IFragmentSwitchListener listener) {
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        postForResponseCode(tag, "v2/ext_api/" + action + "/verify", requestCode, form(parameter), listener);
    }

    @Override
    public void requestForResponseCode(String tag, int bizType, String action, String requestCode, String verifyToken,
                                       File file, String fileKey, HashMap<String, String> parameter, IFragmentSwitchListener listener) {
        parameter = appendCommonParameter(bizType, requestCode, verifyToken, parameter);
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
            if (entry.getValue() != null) {
                body.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        if (file != null) {
            body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(fileKey), file));
        }
        postForResponseCode(tag, "v2/ext_api/" + action + "/verify", requestCode, body.build(), listener);
    }

    /**
     * Tells the notify url that the verification passed; the reply body is not read.
     */
    @Override
    public void requestForMtsiCheck(String requestCode, String url, IRequestListener<ResponseBody> listener) {
        try {
            Request request = new Request.Builder().url(url).post(new FormBody.Builder().add("requestCode", requestCode).build()).build();
            try (Response response = mClient.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    deliver(() -> listener.onSuccess(requestCode, null));
                } else {
                    deliver(() -> listener.onError(requestCode, Utils.getObjectError("HTTP " + response.code())));
                }
            }
        } catch (Exception e) {
            deliver(() -> listener.onError(requestCode, Utils.getThrowableError(e)));
        }
    }

    private static RequestBody form(Map<String, String> parameter) {
        FormBody.Builder body = new FormBody.Builder();
        if (parameter != null) {
            for (Map.Entry<String, String> entry : parameter.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return body.build();
    }

    private void deliver(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * The reply read as a YodaResult, or null.
     */
    private YodaResult post(String tag, String url, RequestBody body) throws Exception {
        long start = System.currentTimeMillis();
        Request request = new Request.Builder().url(YodaPlugins.getInstance().getURL() + url).post(body).build();
        try (Response response = mClient.newCall(request).execute()) {
            String text = response.body() == null ? null : response.body().string();
            MFLog.net(TAG, tag + " response:" + response.code() + " " + text);
            YodaResult result = null;
            try {
                result = mGson.fromJson(text, YodaResult.class);
            } catch (Exception e) {
                StatisticsModel.ErrorStorage.instance().store("解析YodaResult失败", this, text);
            }
            if (result != null) {
                CatMonitorUtil.monitor(CatMonitorUtil.getCommandByUrl(url), response.code(), 0,
                        text == null ? 0 : text.length(), (int) (System.currentTimeMillis() - start), result, url);
            }
            return result;
        }
    }

    private void postForYodaResult(String tag, String url, String requestCode, HashMap<String, String> parameter,
                                   IRequestListener<YodaResult> listener) {
        try {
            YodaResult result = post(tag, url, form(parameter));
            if (result != null && result.status == 1) {
                deliver(() -> listener.onSuccess(requestCode, result));
            } else if (result != null && result.error != null) {
                deliver(() -> listener.onError(requestCode, result.error));
            } else {
                deliver(() -> listener.onError(requestCode, Utils.getParseError()));
            }
        } catch (Exception e) {
            MFLog.net(TAG, tag + " onError:" + e);
            deliver(() -> listener.onError(requestCode, Utils.getThrowableError(e)));
        }
    }

    private void postForResponseCode(String tag, String url, String requestCode, RequestBody body,
                                     IFragmentSwitchListener listener) {
        try {
            YodaResult result = post(tag, url, body);
            if (result != null && result.status == 1 && result.data != null) {
                Object responseCode = result.data.get("response_code");
                if (responseCode != null) {
                    deliver(() -> listener.onYodaResponse(requestCode, responseCode.toString()));
                    return;
                }
                Object next = result.data.get("nextVerifyMethodId");
                if (next != null) {
                    deliver(() -> listener.onFragmentSwitch(requestCode, Utils.parseInt(next.toString()), null));
                    return;
                }
            } else if (result != null && result.error != null) {
                deliver(() -> listener.onError(requestCode, result.error));
                return;
            }
            deliver(() -> listener.onError(requestCode, Utils.getParseError()));
        } catch (Exception e) {
            MFLog.net(TAG, tag + " onError:" + e);
            deliver(() -> listener.onError(requestCode, Utils.getThrowableError(e)));
        }
    }

    private void getForBitmap(String url, String requestCode, IRequestListener<BitmapInfo> listener) {
        try {
            Request request = new Request.Builder().url(url).get().build();
            try (Response response = mClient.newCall(request).execute()) {
                byte[] bytes = response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    BitmapInfo info = new BitmapInfo();
                    info.bitmap = bitmap;
                    info.picInfo = Utils.urlDecodeString(response.header("Picinfo"));
                    deliver(() -> listener.onSuccess(requestCode, info));
                    return;
                }
            }
        } catch (Exception e) {
            MFLog.net(TAG, "getForBitmap onError:" + e);
        }
        deliver(() -> listener.onError(requestCode, Utils.getCaptchaImageError()));
    }
}
