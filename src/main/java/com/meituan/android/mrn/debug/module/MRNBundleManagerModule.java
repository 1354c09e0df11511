/*
 * Exposes bundle management to JavaScript as a React Native native module. Each @ReactMethod looks
 * up, locks, deletes, installs or lists bundles through the shared MRNBundleManager, or goes
 * through MRNStorageManager and MRNInstancePool, and reports the outcome through the JS promise.
 * getBundle, getBundleInfo and getAllLocalBundles all turn bundle records into JS maps with
 * convertBundleToWritableMap. getRegisteredComponents instead reads the bundle file from disk and
 * scans it with a regex. Argument and lookup errors reject with fixed error codes, and other
 * failures reject with the thrown exception.
 */
package com.meituan.android.mrn.debug.module;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.packagerconnection.PackagerConnectionSettings;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.utils.IOUtil;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class MRNBundleManagerModule extends ReactContextBaseJavaModule {

    /**
     * Name under which JS finds this module; getName returns it.
     */
    public static final String MODULE_NAME = "MRNBundleManagerModule";

    public MRNBundleManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Two fixed storage key prefixes are exposed as module constants, so JS can read them
        // without making a bridge call.
        Map<String, Object> constants = new HashMap<>();
        constants.put("STORAGE_BUNDLE_DEBUG_SERVER_HOST_KEY_PREFIX", "bundle_host_");
        constants.put("STORAGE_BUNDLE_DEBUG_SERVER_HOST_ENABLED_KEY_PREFIX", "bundle_host_enabled_");
        return constants;
    }

    /**
     * Builds the JS-facing map for one bundle and returns null for a null bundle. Scalar fields
     * are copied directly, and bundleType becomes "entry", "lib" or "" through
     * getBundleTypeString. timestamp, location and dir go through String.valueOf, so JS receives
     * strings for them. Each dependency becomes a {name, version} map, kept in list order, under
     * "dependencies".
     */
    static WritableMap convertBundleToWritableMap(MRNBundle bundle) {
        if (bundle == null) return null;
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("name", bundle.name);
        writableMap.putString("entry", bundle.entry);
        writableMap.putString("biz", bundle.biz);
        writableMap.putString("version", bundle.version);
        writableMap.putBoolean("manualStopLoading", bundle.manualStopLoading);
        writableMap.putString("bundleType", getBundleTypeString(bundle.bundleType));
        writableMap.putBoolean("isLocked", bundle.isLocked);
        writableMap.putString("timestamp", String.valueOf(bundle.timestamp));
        writableMap.putString("location", String.valueOf(bundle.location));
        writableMap.putString("dir", String.valueOf(bundle.dir));
        WritableArray writableArray = Arguments.createArray();
        for(MRNBundle.MRNBundleDependency dependency: bundle.dependencies) {
            WritableMap dependencyMap = Arguments.createMap();
            dependencyMap.putString("name", dependency.name);
            dependencyMap.putString("version", dependency.version);
            writableArray.pushMap(dependencyMap);
        }
        writableMap.putArray("dependencies", writableArray);
        return writableMap;
    }

    @ReactMethod
    public void lockSpecifiedBundle(final String name, final String version, final boolean needLock, final Promise promise) {
        try {
            // The lock runs inside the Runnable, so the promise settles only when the manager runs
            // it. This outer catch covers only failures while the Runnable is being handed over.
            MRNBundleManager.sharedInstance().executeWhenBaseInitialized(new Runnable() {
                @Override
                public void run() {
                    try {
                        MRNBundleManager.sharedInstance().lockSpecifiedBundle(name, version, needLock);
                        promise.resolve(true);
                    } catch (Exception e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void deleteBundle(String name, String version, Promise promise) {
        // Both arguments are checked before any lookup, so an empty name or version rejects with
        // WRONG_ARGUMENT and nothing is deleted.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            promise.reject("WRONG_ARGUMENT", "name 或者 version 参数为空");
            return;
        }
        try {
            MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            // A missing bundle rejects with NOT_FOUND here, whereas getBundle resolves null for
            // the same case.
            if (bundle == null) {
                promise.reject("NOT_FOUND", "未找到指定包");
                return;
            }
            MRNBundleManager.sharedInstance().deleteBundle(bundle);
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    // 1 = entry bundle, 0 = lib bundle
    private static String getBundleTypeString(int bundleType) {
        // Any bundleType other than TYPE_ENTRY and TYPE_LIB falls through to an empty string.
        if (bundleType == MRNBundle.TYPE_ENTRY) {
            return "entry";
        } else if (bundleType == MRNBundle.TYPE_LIB) {
            return "lib";
        }
        return "";
    }

    @ReactMethod
    public void getAllLocalBundles(Promise promise) {
        try {
            List<MRNBundle> bundles = MRNBundleManager.sharedInstance().getAllBundles();
            WritableArray map = Arguments.createArray();
            for (MRNBundle bundle : bundles) {
                // Null entries from the manager are skipped, so the resolved array can be shorter
                // than the list.
                if (bundle == null) continue;
                map.pushMap(convertBundleToWritableMap(bundle));
            }
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void clearAllBundles(Promise promise) {
        try {
            // Resolves true as soon as cleanAllGarbage returns; any exception it throws becomes
            // the rejection.
            MRNStorageManager.sharedInstance().cleanAllGarbage();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * Matches AppRegistry.registerComponent( followed by a single, double or backtick quote. The
     * backreference requires the same quote to close, and group 2 lazily captures the text in
     * between. For registerComponent('Home', () => App), group 2 is Home. Input is scanned line by
     * line, so a call whose name is split across lines is not matched.
     */
    private static final Pattern componentPattern = Pattern.compile("AppRegistry\\.registerComponent\\((['\"`])(.*?)\\1");

    @ReactMethod
    public void getRegisteredComponents(String name, String version, Promise promise) {
        MRNBundle bundle;
        // An empty or null version looks the bundle up by name alone; otherwise both name and
        // version are used. A missing bundle resolves null rather than rejecting.
        if (TextUtils.isEmpty(version)) {
            bundle = MRNBundleManager.sharedInstance().getBundle(name);
        } else {
            bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
        }
        if (bundle == null) {
            promise.resolve(null);
            return;
        }
        WritableArray components = Arguments.createArray();
        FileReader fr = null;
        try {
            fr = new FileReader(bundle.location);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while((line = br.readLine()) != null) {
                Matcher matcher = componentPattern.matcher(line);
                // find() runs in a loop, so several registerComponent calls on one line are each
                // pushed, in file order.
                while(matcher.find()) {
                    components.pushString(matcher.group(2));
                }
            }
            promise.resolve(components);
        } catch (IOException e) {
            promise.reject(e);
            e.printStackTrace();
        } finally {
            // The FileReader is closed on every path, including after a rejection.
            IOUtil.closeQuietly(fr);
        }
    }

    @ReactMethod
    public void getBundle(String name, String version, Promise promise) {
        try {
            MRNBundle bundle;
            // Uses the same version rule as getRegisteredComponents, and a missing bundle also
            // resolves null.
            if (TextUtils.isEmpty(version)) {
                bundle = MRNBundleManager.sharedInstance().getBundle(name);
            } else {
                bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            }
            if (bundle == null) {
                promise.resolve(null);
                return;
            }
            promise.resolve(convertBundleToWritableMap(bundle));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 接口不统一，请改为使用getBundle
     * @param mrnInstanceId mrn实例id
     * @param promise JSPromise操作
     */
    @Deprecated
    @ReactMethod
    public void getBundleInfo(String mrnInstanceId, Promise promise) {
        MRNInstance instance;
        try {
            // Gets the bundle of a running instance by instance id instead of by bundle name. A
            // missing instance, or an instance without a bundle, rejects with FAILURE.
            instance = MRNInstancePool.getPool().getInstanceById(mrnInstanceId);
            if (instance == null || instance.bundle == null) {
                promise.reject("FAILURE", "信息获取失败！");
                return;
            }
            promise.resolve(convertBundleToWritableMap(instance.bundle));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void getPresetBundleInfo(final Promise promise) {
        try {
            // Only an IOException from the manager becomes NOT_FOUND. Names are pushed in the
            // order the list returns them.
            List<String> presetBundleInfo = MRNBundleManager.sharedInstance().getPresetBundleInfo();
            WritableArray array = Arguments.createArray();
            for (String bundleName : presetBundleInfo) {
                array.pushString(bundleName);
            }
            promise.resolve(array);
        } catch (IOException e) {
            e.printStackTrace();
            promise.reject("NOT_FOUND", "mrnbundle is missing");
        }
    }

    @ReactMethod
    public void installBundleFromSdCard(final String uriString, final Promise promise) {
        if (TextUtils.isEmpty(uriString)) {
            promise.reject("FAIL", "URI为空");
            return;
        }
        try {
            // Throwable is caught, so errors as well as exceptions from parsing or installing
            // become rejections. If the manager returns a null path the promise rejects with FAIL;
            // otherwise JS receives that path.
            Uri uri = Uri.parse(uriString);
            String path = MRNBundleManager.sharedInstance().installBundleFromSdCard(uri);
            if (path != null) {
                promise.resolve(path);
            } else {
                promise.reject("FAIL", "安装失败");
            }
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void installBundleFromFile(final String pathString, final Promise promise) {
        if (TextUtils.isEmpty(pathString)) {
            promise.reject("FAIL", "路径为空");
            return;
        }
        try {
            File file = new File(pathString);
            // isDirectory is false both for a missing path and for a plain file, so both reject
            // before any install is attempted.
            if (!file.isDirectory()) {
                promise.reject("FAILE", "该路径不是合法的Bundle路径");
                return;
            }
            MRNBundleManager.sharedInstance().installBundleFromFile(file);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    @ReactMethod
    public void setBundleHost(String bundleName, String host, Promise promise){
        try {
            // Stores a per-bundle debug host through PackagerConnectionSettings using the
            // application context, and resolves true once that call returns.
            PackagerConnectionSettings.setSpecificBundleDebugHost(getReactApplicationContext(), bundleName, host);
            promise.resolve(true);
        } catch (Exception e){
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
