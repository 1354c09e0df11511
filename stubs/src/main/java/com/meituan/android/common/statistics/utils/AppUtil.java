// Stand-in for the in-house analytics SDK (no served package).
package com.meituan.android.common.statistics.utils;

import android.content.Context;

public class AppUtil {
    /** A key naming one page object (activity, fragment, ...) while it lives. */
    public static String generatePageInfoKey(Object page) {
        return page == null ? null : page.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(page));
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
