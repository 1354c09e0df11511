/*
 * Builds the list of file-producing log collectors for a session from a map of collector type to
 * per-type options. getHumanizedConfigInfo supplies the eight known type keys with display labels.
 * getLogCollectors falls back to those keys with null options when no map is given. Only four keys
 * map to a collector; every other key, known or not, is skipped. getValueFromMap reads typed
 * options out of a per-type map.
 */
package com.meituan.android.mrn.logCollector;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 可配置化{@link ILogCollector}的配置管理器
 */
public final class LogCollectorConfigManager {

    public static Map<String, String> getHumanizedConfigInfo() {
        // A new map is built on every call, so a caller can change the result without affecting
        // later calls.
        return new HashMap<String, String>() {
            {
                put("runtime-env", "设备环境信息");
                put("native", "Native日志");
                put("jsc", "设备环境信息");
                put("js", "JS日志");
                put("mrn-sdk-request", "设备环境信息");
                put("mrn-cli", "设备环境信息");
                put("compiler-env", "Bundle编译日志");
                put("yarn", "设备环境信息");
            }
        };
    }

    /**
     * 根据收集项的配置项来生成对应的{@link ILogCollector}，日志文件都放在{@code logDir}下。
     * {@code configs}为null时，对所有已知种类使用空配置
     * @see #getValueFromMap
     */
    public static List<ILogCollector<File>> getLogCollectors(Context context, File logDir, Map<String, Map<String, Object>> configs) {
        // With null configs each known key gets a null option map, so the four supported types are
        // all created and the other four are dropped by the switch.
        if (configs == null) {
            configs = new HashMap<>();
            Set<String> types = getHumanizedConfigInfo().keySet();
            for (String type : types) {
                configs.put(type, null);
            }
        }
        List<ILogCollector<File>> loggerList = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : configs.entrySet()) {
            if (entry == null) {
                continue;
            }
            Map<String, Object> config = entry.getValue();
            BaseLogCollector logCollector = null;
            //根据配置创建..
            switch (entry.getKey()) {
                case "compiler-env":
                    logCollector = new BundleCompileLogCollector(context, new File(logDir, "compiler-logs.zip"));
                    break;
                case "runtime-env":
                    // When this type's options are null, getValueFromMap returns null rather than
                    // the empty default, so the collector gets a null engine id; with options
                    // {engineId: "abc"} it gets "abc", and with options lacking engineId it gets
                    // "".
                    logCollector = new DeviceInfoCollector(context, new File(logDir, "runtime-env.log"), getValueFromMap(config, "engineId", ""));
                    break;
                case "js":
                    logCollector = new JSLogCollector(context, new File(logDir, "js.log"));
                    break;
                case "native":
                    logCollector = new LogCatCollector(context, new File(logDir, "native.log"));
                default:
                    break;
            }

            if (logCollector != null) {
                loggerList.add(logCollector);
            }
        }
        return loggerList;
    }

    /**
     * 从指定的{@link Map}中寻找对应的配置项，找不到的话则取默认值
     * @param map 指定配置项的Map
     * @param key 指定的键
     * @param defaultValue 如未找到对应的键值，取{@code defaultValue}为默认值
     * @return {@code map}为null时返回null；找到对应键值则返回该值，否则则为默认值{@code defaultValue}
     */
    private static <T> T getValueFromMap(Map<String, Object> map, String key, T defaultValue) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        // The cast is unchecked: a stored value of another type is returned as is and only fails
        // where the caller uses it as T.
        return value == null ? defaultValue : (T)value;
    }

}
