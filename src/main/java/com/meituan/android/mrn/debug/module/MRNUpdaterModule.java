/*
 * A debug bridge for bundle updates. It exposes check-update storage keys and environments as
 * constants, switches the check-update environment, starts a manual check of all bundles, reports
 * the check-update URL, and stores the polling interval. Switching environment is the one
 * multi-step path: it clears stored bundles, reloads the bundle list on the updater's looper,
 * queues a full check for after business initialization, and destroys every pooled engine. Most
 * methods are marked deprecated but remain callable from JavaScript.
 */
package com.meituan.android.mrn.debug.module;

import android.os.Handler;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.meituan.android.mrn.common.MRNUpdateCIPStorageCenter;
import com.meituan.android.mrn.engine.MRNBundleEnvironment;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.engine.MRNInstancePool;
import com.meituan.android.mrn.engine.MRNStorageManager;
import com.meituan.android.mrn.update.MRNUpdater;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

import javax.annotation.Nullable;

public class MRNUpdaterModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNUpdaterModule";
    /**
     * These keys reach JavaScript through getConstants; the loop interval key is also the one
     * setPollingInterval and getPollingInterval use in MRNUpdateCIPStorageCenter.
     */
    private static final String STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT = "mrn-mrn_check_update_environment";
    private static final String STORAGE_KEY_LOOP_INTERVAL = "loop_interval";
    private static final String UPDATE_ENVIRONMENTS = "UPDATE_ENVIRONMENTS";

    public MRNUpdaterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // JavaScript reads these as module constants rather than through a promise call; the
        // environment list is converted to a native array first.
        final Map<String, Object> constants = new HashMap<String, Object>();
        constants.put("STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT", STORAGE_KEY_CHECK_UPDATE_ENVIRONMENT);
        constants.put("STORAGE_KEY_LOOP_INTERVAL", STORAGE_KEY_LOOP_INTERVAL);
        constants.put(UPDATE_ENVIRONMENTS, Arguments.makeNativeArray(MRNBundleEnvironment.getCheckUpdateEnvArray()));
        return constants;
    }

    @Deprecated
    @ReactMethod
    public void getCurrentMrnEnvironment(final Promise promise) {
        try {
            promise.resolve(MRNBundleEnvironment.getCurrentMrnEnvironment(getReactApplicationContext()));
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    @ReactMethod
    public void setCurrentMrnEnvironment(String env, final Promise promise) {
        // The environment is stored before the try block, so an exception from this call
        // propagates out of the bridge method instead of rejecting the promise.
        MRNBundleEnvironment.setCheckUpdateEnv(getReactApplicationContext(), env);
        try {
            //进行一次：clear Bundle、update 操作
            MRNStorageManager.sharedInstance().clearAllBundles();
            Handler mHandle = new Handler(MRNUpdater.getShareInstance().getLooper());
            mHandle.post(new Runnable() {
                @Override
                public void run() {
                    //重新加载 Bundle 列表
                    MRNBundleManager.sharedInstance().init();
                }
            });
            //检测更新
            MRNBundleManager.sharedInstance().executeWhenBusinessInitialized(new Runnable() {
                @Override
                public void run() {
                    MRNUpdater.getShareInstance().checkUpdateAll();
                }
            });

            //销毁所有的引擎实例
            destroyAllInstance();

            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    @ReactMethod
    public void getCheckUpdateEnvironments(final Promise promise) {
        try {
            String[] checkUpdateEnvArray = MRNBundleEnvironment.getCheckUpdateEnvArray();
            WritableArray array = Arguments.createArray();
            if (checkUpdateEnvArray != null) {
                for (String s : checkUpdateEnvArray) {
                    array.pushString(s);
                }
            }
            promise.resolve(array);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    //手动检测更新
    @ReactMethod
    public void checkUpdateAll(final Promise promise) {
        try {
            // Any exception is reported with the fixed code CHECKOUT_UPDATE_ERROR and a generic
            // message; the original exception is not passed to JavaScript.
            MRNUpdater.getShareInstance().checkUpdateAll();
            promise.resolve(true);
        } catch (Exception e) {
            promise.reject("CHECKOUT_UPDATE_ERROR", "更新失败");
        }
    }

    //获取检测更新地址
    @ReactMethod
    public void getCheckUpdateHost(final Promise promise) {
        try {
            promise.resolve(MRNBundleEnvironment.getCurrentCheckUpdateUrl(getReactApplicationContext()));
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    private void destroyAllInstance() {
        // Same teardown as destroyAllInstance in the engine module, but without a promise. Nulls
        // are skipped and the queue is cleared only after the loop, so an exception from destruct
        // leaves it uncleared and reaches the caller's catch.
        Queue<MRNInstance> queue = MRNInstancePool.getPool().getQueue();
        if (queue == null || queue.size() == 0) return;
        Iterator<MRNInstance> iterator = queue.iterator();
        while (iterator.hasNext()) {
            MRNInstance instance = iterator.next();
            if (instance == null) continue;
            instance.destruct();
        }
        MRNInstancePool.getPool().getQueue().clear();
    }

    @Deprecated
    @ReactMethod
    public void setPollingInterval(int second, final Promise promise) {
        try {
            // The interval is stored unchanged in seconds under the shared loop interval key.
            MRNUpdateCIPStorageCenter.setInteger(getReactApplicationContext(), STORAGE_KEY_LOOP_INTERVAL, second);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    @Deprecated
    @ReactMethod
    public void getPollingInterval(final Promise promise) {
        try {
            // An unset interval reads back as -1.
            promise.resolve(MRNUpdateCIPStorageCenter.getInteger(getReactApplicationContext(), STORAGE_KEY_LOOP_INTERVAL, -1));
        } catch (Exception e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
