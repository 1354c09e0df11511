package com.dianping.base.push.pushservice;

/**
 * The push SDK's log: messages at or above LEVEL (an android.util.Log priority) go to android.util.Log.
 */
public class Log {

    public static int LEVEL = Integer.MAX_VALUE;

    public static void d(String tag, String msg) {
        if (LEVEL <= android.util.Log.DEBUG) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (LEVEL <= android.util.Log.INFO) {
            android.util.Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (LEVEL <= android.util.Log.ERROR) {
            android.util.Log.e(tag, msg);
        }
    }
}
