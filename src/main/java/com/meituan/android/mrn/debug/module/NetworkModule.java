/*
 * Lets JavaScript download a file from a URL into a local directory through NetworkUtils,
 * resolving true once the download call returns.
 */
package com.meituan.android.mrn.debug.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.NetworkUtils;

import java.io.File;

public class NetworkModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNNetworkModule";

    public NetworkModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void downloadFile(String url, String dir, final Promise promise) {
        // TextUtils.isEmpty treats both null and zero-length strings as empty, so a missing URL or
        // directory is rejected with FAIL before any download starts.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
            promise.reject("FAIL", "empty argument");
            return;
        }
        try {
            // resolve(true) runs only after downloadFileSync returns normally; anything it throws
            // becomes a rejection.
            NetworkUtils.downloadFileSync(url, new File(dir), true);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
