package com.meituan.android.mrn.monitor;

/**
 * Reports MRN's downloads to the network monitor; the host has none, so they go to the MRN log.
 */
public class MRNNetworkMonitor {
    private static final MRNNetworkMonitor sInstance = new MRNNetworkMonitor();

    public static MRNNetworkMonitor sharedInstance() {
        return sInstance;
    }

    public void reportNetworkMonitor(String bundleName, String url, int code, long responseBytes, long responseTime) {
        MRNLogan.i("MRNNetworkMonitor", bundleName, url, code, responseBytes, responseTime);
    }
}
