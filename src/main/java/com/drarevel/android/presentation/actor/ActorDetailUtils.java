/*
 * Formats epoch-millisecond timestamps as date strings using four fixed patterns, in the default
 * time zone and locale. Each pattern lives in a ThreadLocal because SimpleDateFormat keeps mutable
 * state and is not safe to share across threads. Each thread lazily creates its own instance on
 * its first get().
 */
package com.drarevel.android.presentation.actor;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActorDetailUtils {
    public static final ThreadLocal<DateFormat> FORMAT_DATE = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    public static final ThreadLocal<DateFormat> FORMAT_DATE_YEAR_MONTH = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            // M is unpadded, so March prints as 3 rather than 03 before the 月 suffix.
            return new SimpleDateFormat("yyyy年M月");
        }
    };
    public static final ThreadLocal<DateFormat> FORMAT_DATE_YEAR = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy年");
        }
    };
    public static final ThreadLocal<DateFormat> FORMAT_DATE_MONTH = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("M月");
        }
    };

    /**
     * Each getter wraps the long in a Date and formats it with the calling thread's own instance
     * of the matching pattern.
     */
    public static String getYearMonthDay(long date) {
        return FORMAT_DATE.get().format(new Date(date));
    }

    public static String getYearMonth(long date) {
        return FORMAT_DATE_YEAR_MONTH.get().format(new Date(date));
    }

    public static String getYear(long date) {
        return FORMAT_DATE_YEAR.get().format(new Date(date));
    }

    public static String getMonth(long date) {
        return FORMAT_DATE_MONTH.get().format(new Date(date));
    }
}
