/*
 * Stand-in for Picasso's manager: whether the app runs as a debuggable build, which turns on Picasso's debug
 * aids.
 */
package com.dianping.picasso;

import android.content.pm.ApplicationInfo;

public class PicassoManager {

    public static boolean isDebuggable() {
        return PicassoEnvironment.globalContext != null
                && (PicassoEnvironment.globalContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode() {
        return isDebuggable();
    }
}
