/*
 * Static helpers that turn a duration into clock text and check whether a path names an existing
 * file.
 */
package com.sankuai.titans.widget;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

public class BaseKit {


    public static String formatTime(long timeMs) {
        // Zero, negative and day-or-longer durations all show as 00:00.
        if ((timeMs <= 0) || (timeMs >= 24 * 60 * 60 * 1000)) {
            return "00:00";
        }
        long totalSeconds = timeMs / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        StringBuilder formattedTime = new StringBuilder();
        Formatter formatter = new Formatter(formattedTime, Locale.getDefault());

        // Hours appear only when nonzero: 3,725,000 ms gives 1:02:05, while 65,000 ms gives 01:05.
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static boolean isFileExists(String path) {
        if(path == null || path.trim().length() == 0) {
            return false;
        }
        try {
            return new File(path).exists();
        } catch (Exception e) {
            return false;
        }
    }
}
