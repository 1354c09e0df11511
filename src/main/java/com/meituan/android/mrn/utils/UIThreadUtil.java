package com.meituan.android.mrn.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static boolean isOnUiThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void runOnUiThread(Runnable runnable) {
        if (isOnUiThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
