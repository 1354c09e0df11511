package com.dianping.ppbind;

import android.content.Context;

/**
 * Converts between design units (dp) and pixels of the context's screen.
 */
class PCUtils {
    static double dip2px(Context context, double dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    static double px2dip(Context context, double px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
