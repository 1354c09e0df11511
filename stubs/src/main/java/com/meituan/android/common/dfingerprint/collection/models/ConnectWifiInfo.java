// Stand-in for the device fingerprint SDK's connected Wi-Fi record (com.meituan.android.common.dfingerprint).
package com.meituan.android.common.dfingerprint.collection.models;

public class ConnectWifiInfo {
    public final String ssid;
    public final String bssid;
    public final int rssi;

    public ConnectWifiInfo(String ssid, String bssid, int rssi) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.rssi = rssi;
    }
}
