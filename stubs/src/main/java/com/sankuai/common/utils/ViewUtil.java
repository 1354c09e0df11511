/*
 * Stand-in for the common utils' view helpers (com.sankuai.common.utils.ViewUtil), which no registry
 * serves: the height of the status bar of an activity's window.
 */
package com.sankuai.common.utils;

import android.app.Activity;
import android.graphics.Rect;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return 0;
        }
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        if (frame.top > 0) {
            return frame.top;
        }
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
