/*
 * Static helpers that read device identifiers and the app version name, each returning a fallback
 * string instead of throwing when the value cannot be read.
 */
package com.drarevel.android.adx.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class EnvUtils {

    /**
     * Returns the trimmed device id, or an empty string when there is no telephony service, the id
     * is empty, or the call throws, for example without phone-state permission.
     */
    public static String getImei(Context context) {
        String imei = "";
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice = tm != null ? tm.getDeviceId() : "";

            if (!TextUtils.isEmpty(tmDevice)) {
                imei = tmDevice.trim();
            }
        } catch (Exception e) {
            // No error handling
        }

        return imei;
    }

    public static String getAndroidId(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return android_id;
    }

    /**
     * Looks only at the wlan0 interface. It returns an empty string if that interface has no
     * hardware address; otherwise it writes each byte as two uppercase hex digits joined by
     * colons, so bytes 0x0A and 0x1B give 0A:1B. With no wlan0, or on any exception, the fixed
     * fallback at the end is returned.
     */
    public static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                return res1.toString();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * Returns "undefined" only when the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String versionName = "undefined";
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}

        return versionName;
    }

}
