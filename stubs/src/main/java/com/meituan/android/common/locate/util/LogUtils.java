// Stand-in for the location SDK's log helper (com.meituan.android.common.locate.util): writes to the
// Android log.
package com.meituan.android.common.locate.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "Locate";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(Class<?> clz, Throwable e) {
        Log.e(TAG, clz.getSimpleName(), e);
    }
}
