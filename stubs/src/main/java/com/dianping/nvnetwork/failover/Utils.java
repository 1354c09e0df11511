// Stand-in for the in-house network client's failover log helper (no served package).
package com.dianping.nvnetwork.failover;

import android.util.Log;

public class Utils {
    public static void log(String tag, String message, int hash) {
        Log.d("failover", tag + "@" + Integer.toHexString(hash) + ": " + message);
    }
}
