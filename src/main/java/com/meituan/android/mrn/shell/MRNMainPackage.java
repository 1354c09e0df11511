package com.meituan.android.mrn.shell;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.components.MRNProgressManager;
import com.meituan.android.mrn.module.MRNABTestStrategyModule;
import com.meituan.android.mrn.module.MRNContainerControlModule;
import com.meituan.android.mrn.module.MRNPageRouter;
import com.meituan.android.mrn.module.MRNPreLoadModule;
import com.meituan.android.mrn.module.MRNToastModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * MRN's own modules that every page can call: page router, toast, container control, preload and A/B
 * strategies.
 */
public class MRNMainPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new MRNPageRouter(reactContext),
                new MRNToastModule(reactContext),
                new MRNContainerControlModule(reactContext),
                new MRNPreLoadModule(reactContext),
                new MRNABTestStrategyModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new MRNProgressManager());
    }
}
