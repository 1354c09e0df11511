package com.meituan.android.yoda.util;

import android.util.Log;

/**
 * Debug log of the verification SDK.
 */
public final class MFLog {
    private static volatile boolean debug;

    private MFLog() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void net(String tag, String message) {
        if (debug) {
            Log.d("yoda_net_" + tag, String.valueOf(message));
        }
    }

    public static void d(String tag, String message) {
        if (debug) {
            Log.d("yoda_" + tag, String.valueOf(message));
        }
    }
}
