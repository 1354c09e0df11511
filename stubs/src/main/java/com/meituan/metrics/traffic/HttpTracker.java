// Stand-in for the metrics SDK's tracker factory (com.meituan.metrics.traffic.HttpTracker).
package com.meituan.metrics.traffic;

public class HttpTracker {
    public static HttpConnectionTracker trackConnection(String url, MetricsTrafficManager manager) {
        return new HttpConnectionTracker(url, manager);
    }
}
