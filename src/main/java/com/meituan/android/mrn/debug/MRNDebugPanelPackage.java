/*
 * Hands the debug panel's native modules to the MRN shell through MRNReactPackageInterface.
 * getReactPackage wraps one anonymous ReactPackage in a single-item list. That package builds
 * fifteen native modules for each React context it is given, covering dev tools, providers,
 * updater, engine, bundles, IO, logging, storage, network and settings. It registers no view
 * managers.
 */
package com.meituan.android.mrn.debug;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.debug.module.AppProviderModule;
import com.meituan.android.mrn.debug.module.CIPSModule;
import com.meituan.android.mrn.debug.module.CityProviderModule;
import com.meituan.android.mrn.debug.module.DeveloperSettingsModule;
import com.meituan.android.mrn.debug.module.IOModule;
import com.meituan.android.mrn.debug.module.LogCollectionModule;
import com.meituan.android.mrn.debug.module.MRNBundleManagerModule;
import com.meituan.android.mrn.debug.module.MRNCIPStorageCenterModule;
import com.meituan.android.mrn.debug.module.MRNDevModule;
import com.meituan.android.mrn.debug.module.MRNEngineModule;
import com.meituan.android.mrn.debug.module.MRNLoggerModule;
import com.meituan.android.mrn.debug.module.MRNStorageManagerModule;
import com.meituan.android.mrn.debug.module.MRNUpdaterModule;
import com.meituan.android.mrn.debug.module.NetworkModule;
import com.meituan.android.mrn.debug.module.ReactCIPStorageCenterModule;
import com.meituan.android.mrn.shell.MRNReactPackageInterface;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * react调试包
 */
public class MRNDebugPanelPackage implements MRNReactPackageInterface {

    @Override
    public List<ReactPackage> getReactPackage() {
        // singletonList is immutable, and a new anonymous package object is created on every call.
        return Collections.<ReactPackage>singletonList(new ReactPackage() {
            @Override
            public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
                // Each call builds new module instances tied to this reactContext. Arrays.asList
                // gives a fixed-size list, so callers can read it but not add or remove entries.
                return Arrays.<NativeModule>asList(
                        new MRNDevModule(reactContext),
                        new CityProviderModule(reactContext),
                        new AppProviderModule(reactContext),
                        new MRNUpdaterModule(reactContext),
                        new MRNEngineModule(reactContext),
                        new MRNBundleManagerModule(reactContext),
                        new IOModule(reactContext),
                        new MRNLoggerModule(reactContext),
                        new ReactCIPStorageCenterModule(reactContext),
                        new MRNCIPStorageCenterModule(reactContext),
                        new NetworkModule(reactContext),
                        new MRNStorageManagerModule(reactContext),
                        new CIPSModule(reactContext),
                        new DeveloperSettingsModule(reactContext),
                        new LogCollectionModule(reactContext)
                );
            }

            @Override
            public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
                // No UI components are exposed; the shared empty list cannot be modified.
                return Collections.emptyList();
            }
        });
    }
}
