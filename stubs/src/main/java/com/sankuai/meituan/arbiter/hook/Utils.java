// Stand-in for the router SDK's timing helpers (com.sankuai.meituan.arbiter.hook): logs how long
// a named step took while the hook's debug logging is on.
package com.sankuai.meituan.arbiter.hook;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class Utils {
    private static final Map<String, Long> BEGIN = new HashMap<>();

    public static void debugExecTimeBegin(String name) {
        if (ArbiterHook.isDebug()) {
            synchronized (BEGIN) {
                BEGIN.put(name, SystemClock.uptimeMillis());
            }
        }
    }

    public static void debugExecTimeEnd(String name) {
        if (ArbiterHook.isDebug()) {
            Long begin;
            synchronized (BEGIN) {
                begin = BEGIN.remove(name);
            }
            if (begin != null) {
                DebugLogUtil.d(name + " took " + (SystemClock.uptimeMillis() - begin) + " ms");
            }
        }
    }
}
