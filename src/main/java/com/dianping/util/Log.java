package com.dianping.util;

/**
 * The app's debug log: hands each message to android.util.Log.
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
