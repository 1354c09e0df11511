/*
 * Exposes A/B test strategy lookup to JavaScript as a single promise-returning method.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.meituan.android.mrn.utils.ABTestUtil;

@ReactModule(name = MRNABTestStrategyModule.MODULE_NAME)
public class MRNABTestStrategyModule extends ReactContextBaseJavaModule {

    public MRNABTestStrategyModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    public static final String MODULE_NAME = "MRNABTestStrategyModule";

    @ReactMethod
    public void getABStrategy(String abTestKey, final Promise promise){
        if (promise == null) {
            return ;
        }
        // Resolves with whatever ABTestUtil returns for the key and this module's application
        // context, null included; this method never calls reject.
        promise.resolve(ABTestUtil.getABStrategy(getReactApplicationContext(), abTestKey));
    }
}
