/*
 * Stand-in for the Titans view helpers: unit conversion.
 */
package com.dianping.titans.utils;

import android.content.Context;

public class ViewUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
