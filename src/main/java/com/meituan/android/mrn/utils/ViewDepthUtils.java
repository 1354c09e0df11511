package com.meituan.android.mrn.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Debug aid: shows the depth of the page's deepest view.
 */
public class ViewDepthUtils {

    public static void showViewDepth(Activity activity, boolean show) {
        if (!show || activity == null) {
            return;
        }
        int depth = getMaxDepth(activity.getWindow().getDecorView());
        Toast.makeText(activity, "view depth: " + depth, Toast.LENGTH_SHORT).show();
    }

    static int getMaxDepth(View view) {
        int childDepth = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                childDepth = Math.max(childDepth, getMaxDepth(group.getChildAt(i)));
            }
        }
        return childDepth + 1;
    }
}
