package com.dianping.imagemanager.utils;

/**
 * The image manager's log, written through android.util.Log.
 */
public class Log {
    public static final int WARN = android.util.Log.WARN;

    public static boolean isLoggable(String tag, int level) {
        return android.util.Log.isLoggable(tag, level);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        android.util.Log.w(tag, msg, e);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
