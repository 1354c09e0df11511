// Stand-in for the device fingerprint SDK's scanned Wi-Fi record (com.meituan.android.common.dfingerprint).
package com.meituan.android.common.dfingerprint.collection.models;

public class WifiMacInfo {
    public final String ssid;
    public final String bssid;

    public WifiMacInfo(String ssid, String bssid) {
        this.ssid = ssid;
        this.bssid = bssid;
    }
}
