/*
 * A deprecated bridge that lets JavaScript read and write string values in ReactCIPStorageCenter
 * through the application context, settling each call through a promise.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.ReactCIPStorageCenter;

@Deprecated
public class ReactCIPStorageCenterModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "ReactCIPStorageCenterModule";

    public ReactCIPStorageCenterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getString(final String key, final String defaultValue, final Promise promise) {
        try {
            // defaultValue is forwarded unchanged to the storage lookup, which decides what comes
            // back for a key with no stored value.
            promise.resolve(ReactCIPStorageCenter.getString(getReactApplicationContext(), key, defaultValue));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setString(final String key, final String value, final Promise promise) {
        try {
            // Resolves true after the write call returns; a thrown exception rejects instead, so a
            // resolved promise means setString completed without error.
            ReactCIPStorageCenter.setString(getReactApplicationContext(), key, value);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
