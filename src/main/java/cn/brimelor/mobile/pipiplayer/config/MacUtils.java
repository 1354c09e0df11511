package cn.brimelor.mobile.pipiplayer.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * The device's Wi-Fi MAC address, "aa:bb:cc:dd:ee:ff", or null when it cannot be read.
 */
class MacUtils {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? null : info.getMacAddress();
        } catch (Throwable e) {
            return null;
        }
    }
}
