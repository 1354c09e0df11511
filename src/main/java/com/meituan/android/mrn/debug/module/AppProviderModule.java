package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.config.AppProvider;
import com.meituan.android.mrn.config.IAppProvider;
import com.meituan.android.mrn.utils.ReflectUtil;

import java.util.Map;

/**
 * Lets the debug panel read what the host app's IAppProvider reports (app name, versions, channel...).
 */
public class AppProviderModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "AppProviderModule";

    public AppProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void getAppInfo(Promise promise) {
        try {
            IAppProvider appProvider = AppProvider.instance();
            if (appProvider == null) {
                promise.reject("NOT_FOUND", "no app provider");
                return;
            }
            Map<String, Object> info = ReflectUtil.getAllMethodsResult(IAppProvider.class, appProvider, true);
            info.put("AppProviderClass", appProvider.getClass().getCanonicalName());
            promise.resolve(Arguments.makeNativeMap(info));
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
