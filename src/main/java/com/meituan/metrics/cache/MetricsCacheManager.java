package com.meituan.metrics.cache;

import com.meituan.metrics.Metrics;
import com.meituan.metrics.model.AbstractEvent;
import com.meituan.metrics.util.LogUtil;

import org.json.JSONException;

/**
 * Keeps metric events for the report: each event is written, as JSON under its event type, to the
 * metrics log.
 */
public class MetricsCacheManager {
    private static final MetricsCacheManager sInstance = new MetricsCacheManager();

    public static MetricsCacheManager getInstance() {
        return sInstance;
    }

    public void addToCache(AbstractEvent event) {
        try {
            Metrics.getInstance().record(event.getEventType(), event.toJson().toString());
        } catch (JSONException e) {
            LogUtil.e("MetricsCacheManager", "event not cached", e);
        }
    }
}
