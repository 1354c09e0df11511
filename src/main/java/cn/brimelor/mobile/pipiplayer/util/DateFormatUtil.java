package cn.brimelor.mobile.pipiplayer.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * 当前时间按 format 格式化
     */
    public static String setFormat(String format) {
        return setFormat(format, new Date());
    }

    public static String setFormat(String format, Date date) {
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 把日期文字(yyyy-MM-dd 开头)按 format 重新格式化, 无法解析时原样返回
     */
    public static String setFormatByString(String format, String date) {
        try {
            return setFormat(format, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /**
     * first 晚于 second 为 1, 早于为 -1, 相同或无法解析为 0
     */
    public static int compare(String first, String second, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return Integer.signum(sdf.parse(first).compareTo(sdf.parse(second)));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 从 second 到 first 的天数
     */
    public static long differdays(String first, String second, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            return (sdf.parse(first).getTime() - sdf.parse(second).getTime()) / DAY;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 距离日期(yyyy-MM-dd 开头)还剩的天数, 没有日期或无法解析时为 -1
     */
    public static long getLeftDays(String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            return -1;
        }
        try {
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(endDate);
            return (end.getTime() - System.currentTimeMillis()) / DAY;
        } catch (ParseException e) {
            return -1;
        }
    }

    /**
     * 距离 date 还剩的毫秒数(已过去为负数)
     */
    public static long getLeftTime(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() - System.currentTimeMillis();
        } catch (ParseException e) {
            return -1;
        }
    }
}
