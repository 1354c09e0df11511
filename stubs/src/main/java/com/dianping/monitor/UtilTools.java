/*
 * Stand-in for the monitor SDK's device helpers: app version code, system version and phone model.
 */
package com.dianping.monitor;

import android.content.Context;
import android.os.Build;

public class UtilTools {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }
}
