package com.meituan.android.common.utils.mtguard.MTGLog;

import android.util.Log;

/**
 * The guard SDK's log, on the platform log.
 */
class WTLog {

    static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
