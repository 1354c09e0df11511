/*
 * Exposes one method to JavaScript that asks MRNManager to preload a JS bundle by name, using this
 * module's application context.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.engine.MRNManager;

@ReactModule(name = MRNPreLoadModule.MODULE_NAME)
public class MRNPreLoadModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNPreLoadModule";

    public MRNPreLoadModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void preLoadByBundleName(String bundleName) {
        // The bundle name from JavaScript is passed through unchecked, so null or empty names
        // reach MRNManager as they are.
        MRNManager.preLoadJsBundle(getReactApplicationContext(), bundleName);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
