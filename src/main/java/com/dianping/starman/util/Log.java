package com.dianping.starman.util;

import com.dianping.starman.StarmanConfig;

/**
 * Debug log of the downloader, written only when StarmanConfig's debug flag is on.
 */
public class Log {
    private static final String TAG = "starman";

    public static void d(String msg) {
        if (StarmanConfig.getDebug()) {
            android.util.Log.d(TAG, msg);
        }
    }
}
