/*
 * Bridges two JS-callable methods to MRNCIPStorageCenter string storage. One reads a value with a
 * fallback and the other writes a value. Each settles the promise with the result or with the
 * thrown exception.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.common.MRNCIPStorageCenter;

@Deprecated
public class MRNCIPStorageCenterModule extends ReactContextBaseJavaModule  {
    public static final String MODULE_NAME = "MRNCIPStorageCenterModule";

    public MRNCIPStorageCenterModule(ReactApplicationContext reactApplicationContext){
        super(reactApplicationContext);
    }

    @ReactMethod
    public void getString(String key, String def, Promise promise){
        try {
            // def is passed through as the fallback, and the promise resolves with whatever the
            // storage center returns.
            String value = MRNCIPStorageCenter.getString(getReactApplicationContext(), key, def);
            promise.resolve(value);
        } catch (Exception e){
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void setString(String key, String value, Promise promise){
        try {
            MRNCIPStorageCenter.setString(getReactApplicationContext(), key, value);
            promise.resolve(true);
        } catch (Exception e){
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
