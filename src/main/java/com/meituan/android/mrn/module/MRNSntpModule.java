/*
 * Lets JavaScript read the current time from SntpClock; each call resolves its promise at once
 * with that millisecond value.
 */
package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.time.SntpClock;

public class MRNSntpModule extends ReactContextBaseJavaModule {

    public MRNSntpModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void currentSNTPTimeInterval(Promise promise) {
        // The value is resolved as a decimal string, so JavaScript receives text, not a number.
        promise.resolve(String.valueOf(SntpClock.currentTimeMillis()));
    }

    @Override
    public String getName() {
        return "MRNSNTPModule";
    }
}
