/*
 * Shortens counts into strings using the ten-thousand unit, and rounds a long to thousands.
 */
package com.drarevel.android.presentation.feed.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class AssistUtils {
    public static String format(int num) {
        DecimalFormat df = new DecimalFormat("#.0");

        // Above 9999999 the result caps at 1000万+; above 99999, multiples of 100000 stay whole
        // (200000 gives 20万) and others take one decimal (123456 gives 12.3万).
        if (num > 9999999) {
            return 1000 + "" + "万+";
        } else if (num > 99999) {
            if (num % 100000 == 0) {
                return num / 10000 + "" + "万";
            } else {
                return df.format(new BigDecimal(num / 10000.0)) + "万";
            }
        } else {
            return String.valueOf(num);
        }
    }

    public static String getVideoNums(int videoNums) {
        DecimalFormat df = new DecimalFormat("#.0");

        // Caps above 100000 at 10万+; 30000 gives 3万, 12345 gives 1.2万, 9999 stays as is.
        if (videoNums > 100000) {
            return 10 + "" + "万+";
        } else if (videoNums > 9999) {
            if (videoNums % 10000 == 0) {
                return videoNums / 10000 + "" + "万";
            } else {
                return df.format(new BigDecimal(videoNums / 10000.0)) + "万";
            }
        } else {
            return String.valueOf(videoNums);
        }
    }


    public static long getTime(long releaseTime) {
        if (releaseTime == -9223372036854775807L)
            releaseTime = 0;

        // Adding 500 before dividing rounds non-negative values half up: 1499 gives 1, 1500 gives
        // 2.
        return (releaseTime + 500) / 1000;
    }
}
