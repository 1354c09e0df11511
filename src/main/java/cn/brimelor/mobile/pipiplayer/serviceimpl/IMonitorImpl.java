/*
 * Reports monitoring data to the sniffer. The labels success and normal are recorded as normal
 * events, and every other label is reported as an anomaly through smell. init must run first,
 * because it sets up SnifferProxy.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;

import com.google.gson.Gson;
import com.drarevel.android.service.monitor.IMonitor;
import com.meituan.android.common.sniffer.SnifferProxy;

public class IMonitorImpl implements IMonitor {
    @Override
    public void init(Context context) {
        SnifferProxy.init(context);
    }

    @Override
    public void monitor(MonitorData monitorData) {
        if ("success".equals(monitorData.monitorLabel) || "normal".equals(monitorData.monitorLabel)) {
            SnifferProxy.getSniffer().normal(monitorData.module, monitorData.identifier, monitorData.monitorLabel);
            return;
        }
        // When extra data is present, it is serialized to JSON with Gson and sent with the label;
        // otherwise the shorter smell overload is used.
        if (monitorData.extra != null) {
            SnifferProxy.getSniffer().smell(monitorData.module, monitorData.identifier, monitorData.monitorLabel, "",
                    new Gson().toJson
                            (monitorData.extra));
        } else {
            SnifferProxy.getSniffer().smell(monitorData.module, monitorData.identifier, monitorData.monitorLabel);
        }
    }
}
