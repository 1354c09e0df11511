/*
 * Defines the network operations the verification flow uses: page data, captcha and plain bitmaps,
 * result and response-code requests, and an Mtsi check. instance() returns the single
 * NetworkHelperImpl. Subclasses share the Shark switch flag and appendCommonParameter, which
 * stamps the request id, source, flag, SDK version and fingerprint into a parameter map.
 * BitmapInfo pairs a Bitmap with its picInfo text.
 */
package com.meituan.android.yoda.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.interfaces.IFragmentSwitchListener;
import com.meituan.android.yoda.interfaces.IRequestListener;
import com.meituan.android.yoda.model.behavior.Recorder;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.meituan.android.yoda.util.Utils;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NetworkHelper {

    /**
     * Always the same object, created lazily by NetworkHelperImpl's holder class on the first
     * call.
     */
    public static NetworkHelper instance() {
        return NetworkHelperImpl.singleInstance();
    }

    /**
     * Read once when the class loads, so every request reports the same feVersion.
     */
    protected static final String SDK_VERSION = Utils.getSDKVersion();

    /**
     * Starts true, so Shark stays off unless something in this package sets it false before
     * NetworkHelperImpl.init reads it.
     */
    AtomicBoolean mDisableShark = new AtomicBoolean(true);

    // 禁用 Shark
    public final NetworkHelper disableShark() {
        // Only flips false to true; if the flag is already true it stays, and the call returns
        // this for chaining.
        mDisableShark.compareAndSet(false, true);
        return this;
    }

    public abstract NetworkHelper init(Context context);

    protected abstract NetworkHelper onNetStatusChanged();

    /*--------------------------------------request-------------------------------------*/
    public abstract void getPageData(String url, IRequestListener<YodaResult> callback);

    public abstract void captchaBitmap(String url, String scene,
                                       IRequestListener<BitmapInfo> callback);

    public abstract void getBitmap(String url, IRequestListener<BitmapInfo> callback);

    public abstract void requestForYodaResult(String url, int requestType, String source, String bizFlag, String actionKey, HashMap<String, String> map,
                                              IRequestListener<YodaResult> callback);

    public abstract void requestForResponseCode(String url, int requestType, String source, String bizFlag, String actionKey, HashMap<String, String> map,
                                                IRequestListener<YodaResult> callback);

    public abstract void requestForResponseCode(String url, int requestType, String source, String bizFlag, String actionKey, HashMap<String, String> map,
                                                IFragmentSwitchListener switchListener);

    public abstract void requestForResponseCode(String url, int requestType, String source, String bizFlag, String actionKey, File file, String name, HashMap<String, String> map,
                                                IFragmentSwitchListener switchListener);

    public abstract void requestForMtsiCheck(String url, String json, IRequestListener<ResponseBody> callback);

    /*------------------------------------- common parameter-----------------------------------*/
    protected HashMap<String, String> appendCommonParameter(int requestType, String source, String bizFlag,
                                                            HashMap<String, String> map) {
        // A null map is replaced with a new one. A non-null map is changed in place and returned,
        // and any of the keys written below that it already holds are overwritten.
        if (map == null) {
            map = new HashMap<>(8);
        }
        map.put("id", String.valueOf(requestType));
        map.put("request_code", source);
        map.put("listIndex", bizFlag);
        map.put("feVersion", SDK_VERSION);
        // The plugin hook is asked again on every call rather than cached.
        map.put("fingerprint", requestFingerPrint());
        // Runs after the common keys are written, so Recorder sees the full map.
        Recorder.includedEncryptedData(map);
        return map;
    }

    protected String requestFingerPrint() {
        return YodaPlugins.getInstance().getFingerPrintHook().requestfingerPrint();
    }


    public static class BitmapInfo {
        public Bitmap bitmap;
        public String picInfo;
    }

}
