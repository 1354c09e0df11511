/*
 * Lets JavaScript fetch native error log output captured under the ReactNativeJNI tag, with the
 * text delivered asynchronously through LogUtils.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.utils.LogUtils;

public class MRNLoggerModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNLoggerModule";

    public MRNLoggerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    // android 上才有的错误日志，记录 android 上的逻辑错误日志。
    @ReactMethod
    public void getJNIErrorLog(final Promise promise) {
        try {
            // The promise is resolved from the listener with whatever content LogUtils passes back
            // and stays pending until that callback runs; only a throw from reportLog itself turns
            // into a rejection.
            LogUtils.getInstance().reportLog("ReactNativeJNI", "E", new LogUtils.OnLogCatListener() {
                @Override
                public void logContent(String content) {
                    promise.resolve(content);
                }
            });
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
