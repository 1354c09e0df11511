package com.meituan.metrics.config;

import com.meituan.snare.DefaultStrategy;
import com.meituan.snare.Strategy;

/**
 * What the app tells Metrics about itself; the reports carry these values.
 */
public abstract class MetricsConfig {

    public abstract String getToken();

    public abstract String getUuid();

    public String getAppName() {
        return "";
    }

    public Strategy getReportStrategy() {
        return new DefaultStrategy();
    }

    public String getApkHash() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public long getCityId() {
        return -1;
    }

    public String getUserId() {
        return "";
    }
}
