/*
 * Turns counts into short display strings. View-style counts above 99999 are shown in units of ten
 * thousand with a "w" suffix, and comment counts are capped at "999+".
 */
package com.drarevel.android.presentation.littlevideo.utils;

import java.util.Locale;

public class UtilsTool {
    public static String formatNum(int num) {
        if (num <= 0) {
            return "0";
        }
        if (num <= 99999) {
            return String.valueOf(num);
        }
        // For example, 123456 becomes 12.3456 and prints as "12.3w", while 150000 prints "15.0w"
        // and is trimmed to "15w". The bound 9999499 is the largest value that still rounds to
        // "999.9".
        if (num <= 9999499) {
            String format = String.format(Locale.getDefault(), "%.1f", new Object[]{Float.valueOf(((float) num) / 10000.0f)});
            String sb = new StringBuilder(format).append("w").toString();
            return sb.endsWith(".0w") ? sb.substring(0, sb.length() - 3) + "w" : sb;
        } else if (num <= 9999999) {
            return "999.9w";
        } else {
            return "999w+";
        }
    }

    public static String formatCommentNum(long num){
        if (num < 1000) {
            return String.valueOf(num);
        }else {
            return "999+";
        }
    }
}
