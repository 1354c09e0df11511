package com.dianping.base.push.pushservice.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Names the current network for the push logs: "wifi", "mobile", or "none".
 */
class NetworkInfoHelper {

    private final Context context;

    NetworkInfoHelper(Context context) {
        this.context = context;
    }

    String getNetworkTypeName() {
        try {
            NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }
}
