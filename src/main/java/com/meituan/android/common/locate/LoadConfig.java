package com.meituan.android.common.locate;

/**
 * Settings for a location loader, as text under a name (e.g. "gpsMinTime", "gpsMinDistance").
 */
public interface LoadConfig {
    void set(String key, String value);
}
