/*
 * Fluent builder for one metric report. getInstance fixes a non-empty event type, appendPageName
 * and appendParam collect context, and send or sendDefault records the value and hands a new event
 * wrapping this reporter to the metrics cache. Both send methods do nothing until the metrics
 * library holds an Application context and the feature config enables this event type.
 */
package com.meituan.android.mrn.monitor.metrics;

import android.text.TextUtils;

import com.meituan.android.mrn.config.MRNFeatureHornConfig;
import com.meituan.android.mrn.monitor.MRNDashboard;
import com.meituan.metrics.cache.MetricsCacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * MRN 指标信息
 */
public class MRNMetricsReporter {

    String eventType;
    String pageName;
    double value;
    /**
     * Keys and values here become extra fields of the uploaded unit, and they override built-in
     * fields of the same name.
     */
    Map<String, Object> params = new HashMap<>();

    private MRNMetricsReporter(String eventType) {
        if (TextUtils.isEmpty(eventType)) {
            throw new RuntimeException("eventType should not be null");
        }

        this.eventType = eventType;
    }

    public static MRNMetricsReporter getInstance(String eventType) {
        return new MRNMetricsReporter(eventType);
    }

    /**
     * Empty or null page names are ignored, so any earlier page name is kept.
     */
    public MRNMetricsReporter appendPageName(String pageName) {
        if (!TextUtils.isEmpty(pageName)) {
            this.pageName = pageName;
        }
        return this;
    }

    /**
     * Entries with an empty key or a null value are dropped, and a repeated key replaces the
     * earlier value.
     */
    public MRNMetricsReporter appendParam(String key, Object obj) {
        if (!TextUtils.isEmpty(key) && obj != null) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, obj);
        }
        return this;
    }

    /**
     * The value is stored on this reporter, so a later send on the same reporter also changes any
     * earlier event that has not yet been serialized.
     */
    public void send(double value) {
        if (!MetricsUtil.isMetricsInit()) {
            return;
        }
        if (!MRNFeatureHornConfig.needReportIndicator(eventType)) {
            return;
        }
        this.value = value;
        MetricsCacheManager.getInstance().addToCache(new MRNBaseEvent(this));
    }

    /**
     * Adds bundle_name and biz only for a non-empty bundle name, and bundle_version only for a
     * non-empty version, then records the value the same way send does.
     */
    public void sendDefault(String bundleName, String version, double value) {
        if (!MetricsUtil.isMetricsInit()) {
            return;
        }
        if (!MRNFeatureHornConfig.needReportIndicator(eventType)) {
            return;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        if (!TextUtils.isEmpty(bundleName)) {
            params.put("bundle_name", bundleName);
            params.put("biz", MRNDashboard.obtainBiz(bundleName));
        }
        if (!TextUtils.isEmpty(version)) {
            params.put("bundle_version", version);
        }
        this.value = value;
        MetricsCacheManager.getInstance().addToCache(new MRNBaseEvent(this));

    }


}
