package com.dianping.starman.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current connection type, for tasks that may download on Wi-Fi only.
 */
public class NetworkUtil {
    public enum NETWORK_TYPE {
        NONE, WIFI, MOBILE
    }

    private final Context context;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    public NETWORK_TYPE getNetworkStatus() {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_TYPE.NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_TYPE.WIFI : NETWORK_TYPE.MOBILE;
    }
}
