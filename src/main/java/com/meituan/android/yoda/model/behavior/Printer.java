package com.meituan.android.yoda.model.behavior;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.yoda.util.MFLog;

/**
 * Logs what the behaviour collection sees, in debug builds.
 */
public final class Printer {
    private static final String TAG = "behavior";

    private Printer() {
    }

    public static void printSlide(View target) {
        MFLog.d(TAG, "slide on " + target);
    }

    public static void printClick(View target, MotionEvent event) {
        MFLog.d(TAG, "click on " + target + " at " + event.getRawX() + "," + event.getRawY());
    }

    public static void printNonCollection() {
        MFLog.d(TAG, "move not collected");
    }
}
