// Stand-in for the alert dialog module; JS shows its alerts through it, and the host runs no JS.
package com.meituan.android.mrn.component.alert;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class AlertModule extends ReactContextBaseJavaModule {

    public AlertModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "MRNAlert";
    }
}
