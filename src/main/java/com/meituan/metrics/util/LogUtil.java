/*
 * Logging helpers that write through android.util.Log only when Metrics.debug is set, and drop
 * every call otherwise. The varargs forms join their parts into a single message.
 */
package com.meituan.metrics.util;

import android.util.Log;

import com.meituan.metrics.Metrics;

public class LogUtil {

    private static final String TAG = "metrics";

    public static void i(String tag, Object... msg) {
        if (Metrics.debug) {
            Log.i(tag, joinTexts(msg));
        }
    }

    public static void i(String tag, String msg, Throwable throwable) {
        if (Metrics.debug) {
            Log.i(tag, msg, throwable);
        }
    }

    public static void e(String tag, Object... msg) {
        if (Metrics.debug) {
            Log.e(tag, joinTexts(msg));
        }
    }

    public static void e(String tag, String msg, Throwable throwable) {
        if (Metrics.debug) {
            Log.e(tag, msg, throwable);
        }
    }

    /**
     * Logs under the "metrics" tag.
     */
    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, Object... msg) {
        if (Metrics.debug) {
            Log.d(tag, joinTexts(msg));
        }
    }

    public static void d(String tag, String msg, Throwable throwable) {
        if (Metrics.debug) {
            Log.d(tag, msg, throwable);
        }
    }

    /**
     * Joins each argument with a trailing space, writing "null" for null ones. For example, ("a",
     * null, 3) gives "a null 3 "; no arguments give "".
     */
    private static String joinTexts(Object... args) {
        StringBuilder builder = new StringBuilder();
        for (Object text : args) {
            if (text != null) {
                builder.append(text);
            } else {
                builder.append("null");
            }
            builder.append(" ");
        }
        return builder.toString();
    }
}
