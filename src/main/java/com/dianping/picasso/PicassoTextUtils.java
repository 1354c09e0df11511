/*
 * Stand-in for Picasso's text utilities: unit conversion of text sizes.
 */
package com.dianping.picasso;

import android.content.Context;

public class PicassoTextUtils {

    public static float px2dip(Context context, float px, boolean compat) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
