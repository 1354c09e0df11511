package com.meituan.metrics;

import java.util.Map;

/**
 * An activity that adds its own tags to a metrics event.
 */
public interface MetricsTagsProvider {
    Map<String, Object> getTags(String eventName);
}
