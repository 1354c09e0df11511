/*
 * Static wrappers around WindowManager that add, remove or relayout a view. Each returns true on
 * success and returns false, without throwing, when an argument is null or the call raises any
 * exception.
 */
package com.drarevel.android.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class WindowManagerHelper {
    private WindowManagerHelper() {
    }

    public static boolean addView(WindowManager wm, View view, ViewGroup.LayoutParams params) {
        if (wm == null || view == null || params == null) {
            return false;
        }

        try {
            wm.addView(view, params);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean removeView(WindowManager wm, View view) {
        if (wm == null || view == null) {
            return false;
        }

        try {
            // The immediate variant takes the view down synchronously before returning, rather
            // than on a later pass.
            wm.removeViewImmediate(view);
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    public static boolean updateViewLayout(WindowManager wm, View view, ViewGroup.LayoutParams params) {
        if (wm == null || view == null || params == null) {
            return false;
        }

        try {
            wm.updateViewLayout(view, params);
            return true;
        } catch (Exception e) {

        }
        return false;
    }
}
