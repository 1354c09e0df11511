/*
 * Holds feature switches pushed through Horn under the key mrn_android_feature. init registers a
 * callback and then replays any cached config through it, so values are set before the first
 * remote update; each update overwrites the flags, the loop interval and the smart-monitor map.
 * Until a config arrives the defaults apply: bundle deletion enabled, incremental update off,
 * ten-minute loop.
 */
package com.meituan.android.mrn.config;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.mrn.monitor.MRNLogan;

import java.util.HashMap;
import java.util.Map;

public class MRNFeatureHornConfig {

    private static final String HORN_FEATURE_TYPE_KEY = "mrn_android_feature";
    private static final int DEFAULT_LOOP_INTERVAL = 10;
    private static final int MIN_LOOP_INTERVAL = 2;
    private static final int MINUTE = 60 * 1000;
    //智能监控相关
    private static final String SMART_MONITOR_PREFIX = "sm_";

    private static volatile boolean enableDeleteBundleWhenJSError = true;

    private static volatile boolean enableDeleteBundle = true;

    private static volatile boolean enableIncrementalUpdate = false;
    //检查轮训时间间隔（单位分钟）
    private static volatile int loopInterval = DEFAULT_LOOP_INTERVAL;

    /**
     * Filled from sm_ keys with the prefix removed; cleared and refilled on each successful
     * update.
     */
    private static Map<String, Boolean> smartMonitorSwitches = new HashMap<>();

    public static void init() {
        HornCallback featureHornCallback = new HornCallback() {
            @Override
            public void onChanged(boolean b, String s) {
                // Unsuccessful or empty updates leave every current value unchanged.
                if (!b || TextUtils.isEmpty(s)) {
                    return;
                } else {
                    // Fields are set in this order; a missing key makes get return null and the
                    // next call throw, so fields before it keep new values, later ones keep old
                    // values, and the smart-monitor map is not refreshed.
                    try {
                        JsonElement root = new JsonParser().parse(s);
                        enableDeleteBundleWhenJSError =
                                root.getAsJsonObject().get("enableDeleteBundleWhenJSError").getAsBoolean();
                        enableIncrementalUpdate =
                                root.getAsJsonObject().get("enableIncrementalUpdate").getAsBoolean();
                        enableDeleteBundle =
                                root.getAsJsonObject().get("enableDeleteBundle").getAsBoolean();
                        loopInterval = root.getAsJsonObject().get("loopIntervalAndroid").getAsInt();
                        setSmartMonitor(root);
                    } catch (Throwable e) {
                        MRNLogan.babel("mrn.horn." + HORN_FEATURE_TYPE_KEY, e);
                        e.printStackTrace();
                    }
                }
            }
        };
        Horn.register(HORN_FEATURE_TYPE_KEY, featureHornCallback);
        String cache = Horn.accessCache(HORN_FEATURE_TYPE_KEY);
        if (!TextUtils.isEmpty(cache)) {
            featureHornCallback.onChanged(true, cache);
        }
    }

    private static void setSmartMonitor(JsonElement root) {
        if (root == null) {
            return;
        }
        try {
            smartMonitorSwitches.clear();
            // The cast relies on the root being a JSON object, which the calls above already
            // required.
            for (Map.Entry<String, JsonElement> jsonElement : ((JsonObject) root).entrySet()) {
                String key = jsonElement.getKey();
                if (key != null && key.startsWith(SMART_MONITOR_PREFIX)) {
                    key = key.substring(SMART_MONITOR_PREFIX.length());
                    // A value that cannot be read as a boolean ends the loop in the catch, keeping
                    // the switches stored so far.
                    smartMonitorSwitches.put(key, jsonElement.getValue().getAsBoolean());
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Indicators absent from the config are reported; only an explicit false suppresses one.
     * Example: sm_fps=false makes needReportIndicator("fps") false.
     */
    public static boolean needReportIndicator(String indicator) {
        Boolean enable = smartMonitorSwitches.get(indicator);
        return enable == null ? true : enable;
    }

    public static boolean enableDeleteBundleWhenJSError() {
        return enableDeleteBundleWhenJSError;
    }

    public static boolean isIncrementalUpdateEnabled() {
        return enableIncrementalUpdate;
    }

    /**
     * Local override; the next Horn update replaces it.
     */
    public static void setIncrementalUpdate(boolean enable) {
        enableIncrementalUpdate = enable;
    }

    public static boolean enableDeleteBundle() {
        return enableDeleteBundle;
    }

    /**
     * Returns milliseconds. Values of 2 or less, including zero and negatives, fall back to 10
     * minutes: loopIntervalAndroid=5 gives 300000, 2 gives 600000.
     */
    public static int getLoopInterval() {
        int interval = loopInterval;
        if (interval <= MIN_LOOP_INTERVAL) {
            interval = DEFAULT_LOOP_INTERVAL;
        }
        return interval * MINUTE;
    }
}
