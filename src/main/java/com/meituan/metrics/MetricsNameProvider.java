package com.meituan.metrics;

/**
 * A page (activity or fragment) that names itself in metrics.
 */
public interface MetricsNameProvider {
    String getName();
}
