/*
 * Offers JS-callable developer helpers that act on the current activity or on a React instance
 * found by id. They open MRN pages or URL targets in a chosen container, close pages, reload JS
 * and start the launcher. The deprecated jumpByUrl and openMRNPage forward to their
 * WithGivenContainer variants with a null container name. Instance-scoped calls get their
 * ReactInstanceManager or DevSupportManager from DeveloperSettingsModule. Most methods resolve
 * true when they return, even if nothing was acted on, and reject with the thrown exception
 * otherwise.
 */
package com.meituan.android.mrn.debug.module;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.devsupport.interfaces.DevSupportManager;
import com.meituan.android.mrn.debug.Environments;
import com.meituan.android.mrn.debug.MRNDebugUtils;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.engine.MTReactLauncher;
import com.meituan.android.mrn.monitor.MRNLogan;
import com.meituan.android.mrn.utils.ConversionUtil;
import com.meituan.android.mrn.utils.ReflectUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MRNDevModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNDevModule";

    public MRNDevModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }


    @Deprecated
    @ReactMethod
    public void init(Promise promise) {
        try {
            // The launcher is initialised only when isCreateInit returns false; the promise
            // resolves true in both cases.
            if (!MRNLauncher.isCreateInit()) {
                System.out.println("initMRNLauncher");
                MRNLogan.i("MRNLauncher", "initMRNLauncher");
                MTReactLauncher.initMRNLauncher(getReactApplicationContext());
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    @ReactMethod
    public void jumpByUrl(String url, ReadableMap extras, Promise promise) {
        jumpByUrlWithGivenContainer(null, url, extras, promise);
    }

    @ReactMethod
    public void jumpByUrlWithGivenContainer(String containerName, String filePath, ReadableMap extrasMap, Promise promise) {
        try {
            Activity currActivity = getCurrentActivity();
            if (currActivity == null) {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
                return;
            }
            // containerName and the current activity's class are passed to ReflectUtil.getClass to
            // pick the container class. The JSON result of MRNDebugUtils.jumpByUrl is then
            // converted to a WritableMap. A null extrasMap throws here and is rejected by the
            // Throwable catch.
            WritableMap map = ConversionUtil.jsonToReact(MRNDebugUtils.jumpByUrl(currActivity, ReflectUtil.getClass(containerName, currActivity.getClass()), filePath, extrasMap.toHashMap()));
            promise.resolve(map);
        } catch (JSONException e) {
            promise.reject("LOCAL_SERVER_RESPONSE_ERROR", "本地server返回数据异常");
        } catch (IOException e) {
            promise.reject("CONNECTION_EXCEPTION", "连接异常,请确保手机和电脑在同一网段");
        } catch (Throwable e) {
            promise.reject(e);
            Log.e("MRNDevModule", "jumpByUrl() throw a Exception", e);
        }
    }

    /**
     * 关闭指定实例所在的Page

     @param instanceId 场景id
     @param promise    JS Promise
     */
    @ReactMethod
    public void closePage(String instanceId, final Promise promise) {
        try {
            ReactInstanceManager reactInstanceManager = DeveloperSettingsModule.getReactInstanceManager(instanceId);
            // The activity is finished only when the manager, its current context and that
            // context's activity all exist. Otherwise nothing is closed, and the promise still
            // resolves true.
            if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && reactInstanceManager.getCurrentReactContext().getCurrentActivity() != null) {
                reactInstanceManager.getCurrentReactContext().getCurrentActivity().finish();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前Page
     @param promise    JS Promise
     */
    @ReactMethod
    public void closeMyself(Promise promise) {
        try {
            Activity activity = getCurrentActivity();
            // An activity that is already finishing is left alone, so a repeated call does not
            // finish it again.
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 重新加载bundle
     *
     * @param instanceId instanceId场景id
     * @param promise    JS Promise
     */
    @Deprecated
    @ReactMethod
    public void reloadJS(String instanceId, Promise promise) {
        try {
            final DevSupportManager devSupportManager = DeveloperSettingsModule.getDevSupportManager(instanceId);
            // Reload happens only when a DevSupportManager is found for the id and
            // Environments.DEBUG is set. The work is posted to the UI queue thread, so the promise
            // resolves before the reload runs.
            if (devSupportManager != null && Environments.DEBUG) {
                getReactApplicationContext().runOnUiQueueThread(new Runnable() {
                    @Override
                    public void run() {
                        devSupportManager.setDevSupportEnabled(true);
                        devSupportManager.handleReloadJS();
                    }
                });
            }
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 跳转到MRN页面，用于开发调试
     *
     * @param bundle     跳转MRN页面的bundle
     * @param entry      跳转MRN页面的bundleentryname
     * @param moduleName 跳转MRN页面的component
     */
    @Deprecated
    @ReactMethod
    public void openMRNPage(String bundle, String entry, String moduleName, ReadableMap transmitData, Promise promise) {
        openMRNPageWithGivenContainer(null, bundle, entry, moduleName, transmitData, promise);
    }

    @ReactMethod
    public void openMRNPageWithGivenContainer(String containerName, String bundle, String entry, String moduleName, ReadableMap transmitData, Promise promise) {
        try {
            Map<String, String> data = null;
            // Every transmitData value is flattened to a string: null becomes "" and other values
            // use toString. A JS number 2 therefore arrives as "2.0", because toHashMap yields a
            // Double. Without transmitData, data stays null.
            if (transmitData != null) {
                data = new HashMap<>();
                Map<String, Object> map = transmitData.toHashMap();
                for (Map.Entry<String, Object> entrySet : map.entrySet()) {
                    Object value = entrySet.getValue();
                    String valueStr = value != null ? value.toString() : "";
                    data.put(entrySet.getKey(), valueStr);
                }
            }
            Activity currActivity = getCurrentActivity();
            if (currActivity == null) {
                promise.reject("WRONG_ARGUMENT", "Current activity can't be null!");
                return;
            }
            // The container class is chosen the same way as in jumpByUrlWithGivenContainer.
            MRNDebugUtils.startMRNPageWithGivenContainer(currActivity, ReflectUtil.getClass(containerName, currActivity.getClass()),bundle, entry, moduleName, data);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
