// Stand-in for the hot-patch SDK (com.meituan.robust.assistant.report.Robust): looks for patches
// for this build; with no patch server here it finds none, records that in the preferences
// "robust" and applies nothing.
package com.meituan.robust.assistant.report;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.RobustApkHashUtils;

public class Robust {
    private static final String TAG = "Robust";

    public static void init(Context context, RobustParamsProvider provider) {
        String apkHash = RobustApkHashUtils.readRobustApkHash(context);
        context.getSharedPreferences("robust", Context.MODE_PRIVATE).edit()
                .putLong("last_check", System.currentTimeMillis())
                .putString("apk_hash", apkHash)
                .putString("version", provider.getVersionName(context))
                .putString("channel", provider.getChannel(context))
                .putInt("patches", 0)
                .apply();
        Log.i(TAG, "no patch for " + provider.getVersionName(context) + " (" + apkHash + ")");
    }
}
