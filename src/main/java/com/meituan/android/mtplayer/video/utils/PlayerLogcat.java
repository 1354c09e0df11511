package com.meituan.android.mtplayer.video.utils;

import android.util.Log;

/**
 * Log output of the player.
 */
public final class PlayerLogcat {

    private static final String TAG = "MTPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg, Throwable e) {
        Log.e(TAG + "-" + tag, msg, e);
    }

    private PlayerLogcat() {}
}
