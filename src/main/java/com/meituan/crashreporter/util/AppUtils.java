package com.meituan.crashreporter.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    /** The app's version name, "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The page's name as crash reports show it: the activity's class name. */
    public static String getPageName(Activity activity) {
        return activity == null ? "" : activity.getClass().getName();
    }
}
