// Stand-in for the code log SDK (com.dianping.codelog.NovaCodeLog): writes info and error lines,
// tagged with the caller's class, to the platform log.
package com.dianping.codelog;

import android.content.Context;
import android.util.Log;

public class NovaCodeLog {
    private static IExtraLogInfo extraLogInfo;

    public static void init(Context context, IExtraLogInfo info) {
        extraLogInfo = info;
    }

    public static void i(Class<?> clazz, String msg) {
        Log.i(clazz.getSimpleName(), msg);
    }

    public static void i(Class<?> clazz, String category, String msg) {
        Log.i(clazz.getSimpleName(), category + ": " + msg);
    }

    public static void e(Class<?> clazz, String msg) {
        Log.e(clazz.getSimpleName(), msg);
    }

    public static void e(Class<?> clazz, String category, String msg) {
        Log.e(clazz.getSimpleName(), category + ": " + msg);
    }
}
