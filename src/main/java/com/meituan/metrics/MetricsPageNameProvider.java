package com.meituan.metrics;

/**
 * An activity that stands for another page class in metrics.
 */
public interface MetricsPageNameProvider {
    Class getPageClass();
}
