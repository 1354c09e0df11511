package com.meituan.android.common.babel;

import android.util.Log;

import java.util.Map;

/**
 * Real-time logs. No report server is known here, so each log is recorded on the device, in the
 * system log under its own tag, with its extras.
 */
public class Babel {

    public static void logRT(String tag, String message) {
        logRT(tag, message, null);
    }

    public static void logRT(String tag, String message, Map<String, Object> extra) {
        Log.i(tag, extra == null || extra.isEmpty() ? String.valueOf(message) : message + " " + extra);
    }
}
