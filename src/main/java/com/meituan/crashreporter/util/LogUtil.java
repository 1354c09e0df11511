package com.meituan.crashreporter.util;

import android.util.Log;

import com.meituan.crashreporter.CrashReporter;

/**
 * Debug log of the crash reporter, written only while CrashReporter.debug is on.
 */
public class LogUtil {
    private static final String TAG = "CrashReporter";

    public static void d(String msg) {
        if (CrashReporter.debug) {
            Log.d(TAG, msg);
        }
    }
}
