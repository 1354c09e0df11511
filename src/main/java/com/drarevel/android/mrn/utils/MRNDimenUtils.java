/*
 * Converts between dp and whole pixels using the system display metrics: dp2px and px2dp both
 * route through applyDimension, which defers to TypedValue for dp and sp and divides by the
 * density for the two private reverse units.
 */
package com.drarevel.android.mrn.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class MRNDimenUtils {

    // Custom units for the reverse conversion from pixels
    private static final int UNIT_PX_TO_DP = 6;
    private static final int UNIT_PX_TO_SP = 7;

    /**
     * Returns 0 for a unit it does not handle. Example: with density 2.0, px2dp(30) gives 30 / 2.0
     * = 15, and dp2px(10.3) gives 20.6, which the int cast truncates to 20.
     */
    private static float applyDimension(int unit, float value, DisplayMetrics metrics) {
        float scaleValue;
        switch (unit) {
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(unit, value, metrics);
            case UNIT_PX_TO_SP:
                scaleValue = metrics.scaledDensity;
                break;
            case UNIT_PX_TO_DP:
                scaleValue = metrics.density;
                break;
            default:
                return 0;
        }
        return value / scaleValue;
    }

    public static int dp2px(float value) {
        return (int) applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                Resources.getSystem().getDisplayMetrics());
    }

    public static int px2dp(float value) {
        return (int) applyDimension(UNIT_PX_TO_DP, value,
                Resources.getSystem().getDisplayMetrics());
    }
}
