package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * Lets the debug panel read and write string values of any CIPS storage channel.
 */
public class CIPSModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "CIPSModule";

    public CIPSModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getString(String channel, String key, String def, Promise promise) {
        try {
            promise.resolve(CIPStorageCenter.instance(getReactApplicationContext(), channel).getString(key, def));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void setString(String channel, String key, String value, Promise promise) {
        try {
            promise.resolve(CIPStorageCenter.instance(getReactApplicationContext(), channel).setString(key, value));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
