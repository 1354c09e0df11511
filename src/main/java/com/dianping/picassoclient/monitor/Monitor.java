package com.dianping.picassoclient.monitor;

/**
 * Reports one client operation: its name, time (ms), status and size.
 */
public interface Monitor {
    void doMonitor(String url, int totalTime, int latency, long statusCode);
}
