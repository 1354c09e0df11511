/*
 * Emits a named event with a payload to JavaScript through the context's device event emitter. A
 * null context or an empty name is skipped, and any failure while emitting is swallowed.
 */
package com.meituan.android.mrn.utils;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ReactUtil {

    public static void sendEvent(ReactContext reactContext, String eventName, Object params) {
        if (reactContext == null || TextUtils.isEmpty(eventName)) {
            return;
        }

        try {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        } catch (Throwable throwable) {
            // ignore
        }
    }
}
