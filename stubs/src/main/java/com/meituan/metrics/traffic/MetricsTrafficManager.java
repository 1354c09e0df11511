// Stand-in for the metrics SDK's traffic totals (com.meituan.metrics.traffic.MetricsTrafficManager): adds up
// the requests and bytes that the trackers report.
package com.meituan.metrics.traffic;

public class MetricsTrafficManager {
    private static final MetricsTrafficManager INSTANCE = new MetricsTrafficManager();

    private long requests;
    private long upBytes;
    private long downBytes;
    private long errors;

    public static MetricsTrafficManager getInstance() {
        return INSTANCE;
    }

    synchronized void onTraffic(long up, long down, boolean error) {
        requests++;
        upBytes += up;
        downBytes += down;
        if (error) {
            errors++;
        }
    }

    public synchronized long getRequestCount() {
        return requests;
    }

    public synchronized long getUpBytes() {
        return upBytes;
    }

    public synchronized long getDownBytes() {
        return downBytes;
    }

    public synchronized long getErrorCount() {
        return errors;
    }
}
