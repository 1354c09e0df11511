/*
 * Stand-in for the push SDK's ROM checks: which phone maker's system this is, from the build's manufacturer.
 */
package com.dianping.base.push.pushservice.util;

import android.content.Context;
import android.os.Build;

public class ROMUtils {

    private static boolean maker(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(name);
    }

    public static boolean isMIUI() {
        return maker("Xiaomi");
    }

    public static boolean isHuawei() {
        return maker("HUAWEI");
    }

    public static boolean isMeiZu() {
        return maker("Meizu");
    }

    public static boolean isOppo(Context context) {
        return maker("OPPO");
    }

    public static boolean isVivo() {
        return maker("vivo");
    }
}
