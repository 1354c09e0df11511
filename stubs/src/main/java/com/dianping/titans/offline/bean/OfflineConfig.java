/*
 * Stand-in for Titans' offline bundle update settings of a scope: how often it may update and when it last did.
 */
package com.dianping.titans.offline.bean;

public class OfflineConfig {
    private long interval;
    private long lastUpdate;

    public long getInterval() {
        return interval;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
