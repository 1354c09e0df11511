/*
 * Gives JavaScript the absolute paths of the directories where MRNStorageManager keeps downloaded
 * bundles and their unzipped contents. Each method resolves a path string, and any exception
 * becomes a rejection.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.android.mrn.engine.MRNStorageManager;

public class MRNStorageManagerModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNStorageManagerModule";

    public MRNStorageManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void getBundleDownloadDir(final Promise promise) {
        try {
            // getAbsolutePath builds the full path string from the File object whether or not the
            // directory exists on disk.
            promise.resolve(MRNStorageManager.sharedInstance().getBundleDownloadDir().getAbsolutePath());
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getBundleUnZipDir(final Promise promise) {
        try {
            promise.resolve(MRNStorageManager.sharedInstance().getBundleUnZipDir().getAbsolutePath());
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
