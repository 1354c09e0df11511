// Stand-in for the in-house analytics SDK (no served package).
package com.meituan.android.common.statistics.utils;

import android.util.Log;

public class LogUtil {
    public static void e(String tag, String message, Throwable t) {
        Log.e(tag, String.valueOf(message), t);
    }
}
