/*
 * Stand-in for the push SDK's clock.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;

public class TimeUtils {
    public static long currentTimeMillis(Context context) {
        return System.currentTimeMillis();
    }
}
