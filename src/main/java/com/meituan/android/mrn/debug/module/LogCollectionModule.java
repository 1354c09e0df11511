/*
 * A bridge module that lets JavaScript drive the shared LogCollectorManager.INSTANCE. It can start
 * collection with a per-type configuration, pause it, resume it, stop it and query its state. All
 * collection state lives in that singleton, so every call, from any JavaScript caller, acts on the
 * same collector. getConstants exports the readable form of the collector configuration. stop runs
 * on a background executor and resolves with the collected zip file's path.
 */
package com.meituan.android.mrn.debug.module;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.android.mrn.logCollector.LogCollectorConfigManager;
import com.meituan.android.mrn.logCollector.LogCollectorManager;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class LogCollectionModule extends ReactContextBaseJavaModule {

    public static final String MODULE_NAME = "MRNLogCollectionModule";

    public LogCollectionModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The humanized config entries are copied into an untyped map so they can be handed to
        // Arguments.makeNativeMap and exported under COLLECTOR_CONFIG.
        Map<String, Object> cons = new HashMap<>();
        Map humanizeInfo = new HashMap();
        for (Map.Entry<String, String> entry : LogCollectorConfigManager.getHumanizedConfigInfo().entrySet()) {
            humanizeInfo.put(entry.getKey(), entry.getValue());
        }
        cons.put("COLLECTOR_CONFIG", Arguments.makeNativeMap(humanizeInfo));
        return cons;
    }

    /**
     * 启动日志采集
     */
    @ReactMethod
    public void start(ReadableMap dict, Promise promise) {
        try {
            // A null dict leaves typeMap null, and that null is passed to the collector as is.
            Map<String, Map<String, Object>> typeMap = null;
            if (dict != null) {
                typeMap = new HashMap<>();
                HashMap<String, Object> map = dict.toHashMap();
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    // Each top-level value must itself be a map. For {"net": true}, the cast of
                    // the Boolean fails with ClassCastException, and the catch below rejects the
                    // promise.
                    typeMap.put(entry.getKey(), (Map<String, Object>) entry.getValue());
                }
            }
            // getCurrentActivity may be null when no activity is current, and it is forwarded
            // unchanged.
            LogCollectorManager.INSTANCE.start(getCurrentActivity(), typeMap);
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 暂停日志采集
     */
    @ReactMethod
    public void pause(Promise promise) {
        try {
            LogCollectorManager.INSTANCE.pause();
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 恢复日志采集
     */
    @ReactMethod
    public void resume(Promise promise) {
        try {
            LogCollectorManager.INSTANCE.resume();
            promise.resolve(true);
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 停止日志采集
     */
    @ReactMethod
    public void stop(Promise promise) {
        try {
            // Every call to stop creates a new single-thread executor, so stopping and reading the
            // zip file happen off the bridge thread. The promise is settled from that worker.
            Jarvis.newSingleThreadExecutor("MRNLogCollectionModule").execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogCollectorManager.INSTANCE.stop();
                        File zipFile = LogCollectorManager.INSTANCE.getZipFile();
                        // Resolves null when the collector reports no zip file, otherwise the
                        // file's path string.
                        String path = zipFile == null ? null : zipFile.toString();
                        promise.resolve(path);
                    } catch (Throwable e) {
                        promise.reject(e);
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            // This outer catch only sees failures in creating the executor or submitting the task.
            // Errors inside the task are rejected by the inner catch.
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 当前日志采集是否已启动
     */
    @ReactMethod
    public void isStarted(Promise promise) {
        try {
            promise.resolve(LogCollectorManager.INSTANCE.isStarted());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }

    /**
     * 当前日志是否已启动并且正在运行
     */
    @ReactMethod
    public void isWorking(Promise promise) {
        try {
            promise.resolve(LogCollectorManager.INSTANCE.isWorking());
        } catch (Throwable e) {
            promise.reject(e);
            e.printStackTrace();
        }
    }
}
