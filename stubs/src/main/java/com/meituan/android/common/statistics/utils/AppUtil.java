// Stand-in for the statistics SDK's helpers (com.meituan.android.common.statistics).
package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    /** One key per page object (activity or fragment), the same for the same object. */
    public static String generatePageInfoKey(Object page) {
        return page == null ? "" : page.getClass().getName() + "@" + System.identityHashCode(page);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
