package com.meituan.android.yoda.model;

import android.util.Log;

import com.meituan.android.common.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a click (MC) or an exposure (ME) of a verification page to the statistics SDK.
 */
public final class StatisticsModel {

    private static final String CATEGORY = "techportal";
    private final Map<String, Object> values;

    private StatisticsModel(Map<String, Object> values) {
        this.values = values;
    }

    public static StatisticsModel create(Map<String, Object> values) {
        return new StatisticsModel(values == null ? new HashMap<>() : values);
    }

    /**
     * An exposure of the given view or page, named by its class.
     */
    public static StatisticsModel create(Object target) {
        Map<String, Object> values = new HashMap<>();
        values.put("target", target == null ? "" : target.getClass().getSimpleName());
        return new StatisticsModel(values);
    }

    public void writeMC() {
        Statistics.getChannel(CATEGORY).writeModelClick(null, (String) values.get("bid"), values, (String) values.get("cid"));
    }

    public void writeME() {
        Statistics.getChannel(CATEGORY).writeModelView(null, (String) values.get("bid"), values, (String) values.get("cid"));
    }

    public static void clearTask() {
        ErrorStorage.instance().clear();
    }

    /**
     * Errors met while reading server data, kept until the verification ends.
     */
    public static final class ErrorStorage {
        private static final ErrorStorage INSTANCE = new ErrorStorage();
        private final StringBuilder errors = new StringBuilder();

        public static ErrorStorage instance() {
            return INSTANCE;
        }

        public synchronized void store(String message, Object source, String data) {
            String line = message + " @" + (source == null ? "" : source.getClass().getSimpleName()) + (data == null ? "" : ": " + data);
            Log.w("yoda", line);
            errors.append(line).append('\n');
        }

        synchronized void clear() {
            errors.setLength(0);
        }
    }
}
