/*
 * Provider contract for reporting monitor data: callers fill the public, mutable fields of
 * MonitorData and pass it to monitor.
 */
package com.drarevel.android.service.monitor;

import com.drarevel.android.serviceloader.IProvider;

import java.util.Map;

/**
 * 监控
 */
public interface IMonitor extends IProvider {
    void monitor(MonitorData data);

    class  MonitorData {
        public String module;
        public String monitorLabel;
        public String identifier;
        public Map<String, String> extra;

    }
}
