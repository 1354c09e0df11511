package com.drarevel.android.presentation.pgc.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

    /**
     * e.g. "03-08 14:05"
     */
    public static String getMonthDayHourMinuteFormatDate(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * e.g. "2018-03-08"
     */
    public static String getDateByMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
