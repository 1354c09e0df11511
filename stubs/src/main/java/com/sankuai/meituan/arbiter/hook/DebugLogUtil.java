// Stand-in for the router SDK's debug log (com.sankuai.meituan.arbiter.hook): writes to the
// platform log while the hook's debug logging is on.
package com.sankuai.meituan.arbiter.hook;

import android.util.Log;

public class DebugLogUtil {
    private static final String TAG = "ArbiterHook";

    public static void d(String msg) {
        if (ArbiterHook.isDebug()) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
