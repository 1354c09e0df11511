/*
 * Static helpers that turn numbers, millisecond timestamps and "yyyy-MM-dd" strings into Chinese
 * display text: masked phone numbers, counts in 万/W units, prices ending in 元, durations,
 * countdowns, weekday names and relative day labels. Most date patterns sit in
 * ThreadLocal<DateFormat> fields, so each thread builds its own SimpleDateFormat on its first
 * get(). M_D, YYYY_M_D, YYYY_M, the two DecimalFormats and the StringBuilder/java.util.Formatter
 * pair are single static instances reused by every call. Date strings are parsed through
 * DATETIME_FORMATER. showDateFormat then picks a label by comparing the parsed Calendar with the
 * current one, through showDayWithWeek, showDateWithWeekOrWithDayTime, showDateWithWeek and
 * isSameWeek. Formatters without an explicit zone use the device's default zone; the Beijing
 * variants are fixed at GMT+08:00.
 */
package com.drarevel.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class Formatter {
    /**
     * Shared parser for every yyyy-MM-dd string in this class, in the default zone and locale;
     * SimpleDateFormat is lenient by default, so an out-of-range day such as "2017-02-30" rolls
     * over into March instead of failing.
     */
    public static final ThreadLocal<DateFormat> DATETIME_FORMATER = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_MONTH_DAY = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("MM-dd");
        }
    };
    /**
     * Inside this pattern the characters 周 and * are not pattern letters, so they come out
     * literally; the * is then replaced with a weekday character from WEEK after formatting.
     */
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_WITHWEEK = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd 周* HH:mm");
        }
    };
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_WITHWEEK_NO_YEAR = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("MM-dd 周* HH:mm");
        }
    };
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_WITHWEEK_DAY = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            // The "E" field prints the weekday in the device's default locale, so its text changes
            // with the device language.
            return new SimpleDateFormat("yyyy年M月d日 E");
        }
    };
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_WITHWEEK_DAY_NO_YEAR = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("M月d日 E");
        }
    };
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_HOUR_MINUTE = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("HH:mm");
        }
    };
    /**
     * Fixed at GMT+08:00, so the output does not depend on the device zone.
     */
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_HOUR_MINUTE_BEIJING = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            TimeZone timezone = TimeZone.getTimeZone("GMT+08:00");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
            simpleDateFormat.setTimeZone(timezone);
            return simpleDateFormat;
        }
    };
    public static final ThreadLocal<DateFormat> DATETIME_FORMATER_BEIJING = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            TimeZone timezone = TimeZone.getTimeZone("GMT+08:00");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            simpleDateFormat.setTimeZone(timezone);
            return simpleDateFormat;
        }
    };
    private static final ThreadLocal<DateFormat> DATETIME_FORMATER_MOTNTH_DAY_HOUR_MINUTE = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("MM-dd HH:mm");
        }
    };
    /**
     * Second-precision pattern used by showFormatterTime; showDayWithDescribe parses the same
     * pattern back.
     */
    public static final ThreadLocal<DateFormat> DATETIME_FORMATER_MILLS = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    public static final ThreadLocal<DateFormat> DATETIME_FORMATTER_DATE = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("dd");
        }
    };
    public static final ThreadLocal<DateFormat> DATETIME_FORMATTER_YEAR_MONTH_CN = new ThreadLocal<DateFormat>() {
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy年MM月");
        }
    };
    /**
     * Indexed by the day offset from today (0, 1 or 2) in showDayWithWeek and
     * showDateWithWeekOrWithDayTime.
     */
    public static final String[] DAY_TIME = {"今天", "明天", "后天"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1; Calendar.SUNDAY is 1, so index 0 is Sunday.
     */
    public static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * 86,400,000 fits in an int, so the int product does not overflow before it is widened to
     * long.
     */
    public static final long ONE_DAY = 1000 * 60 * 60*24;//1day
    
    /**
     * Single instances shared by all callers of showMonthAndDay, showYearMonthAndDay and
     * showYearAndMonth, unlike the per-thread formatters above.
     */
    private static final SimpleDateFormat M_D = new SimpleDateFormat("M月d日");
    private static final SimpleDateFormat YYYY_M_D = new SimpleDateFormat("yyyy年M月d日");
    private static final SimpleDateFormat YYYY_M = new SimpleDateFormat("yyyy年M月");
    private static final StringBuilder mFormatBuilder = new StringBuilder();
    /**
     * Writes into mFormatBuilder; stringForTime clears that builder before each use, so a returned
     * string holds only the latest output.
     */
    private static final java.util.Formatter mFormatter = new java.util.Formatter(mFormatBuilder, Locale.getDefault());
    /**
     * Suffix that the price methods append and that getFormatPriceWithoutUnil strips.
     */
    private static final String YUAN = "元";
    
    private Formatter() {
    }
    
    /**
     * 将手机号中间四位显示成****
     */
    public static String hidePhoneMiddleNumber(String phone) {
        // Throws IllegalArgumentException when checkPhone finds no match.
        if (checkPhone(phone)) {
            return formatMobilePhone(phone);
        } else {
            throw new IllegalArgumentException("input phone number illegal");
        }
    }
    
    /**
     * 手机号验证
     */
    private static boolean checkPhone(String phone) {
        // The pattern is compiled on every call, and find() accepts a match anywhere in the input,
        // so any run of 7 to 8 digits passes. An 11-digit mobile number passes the same way.
        Pattern p = Pattern.compile("((\\d{4}|\\d{3})?-?(\\d{7,8})(-\\d{1,2})?(\\d{1,2})?)|((\\d{4}|\\d{3})-(\\d{4}|\\d{3})-(\\d{4}|\\d{3}))");
        Matcher m = p.matcher(phone);
        return m.find();
    }
    
    /**
     * 格式化手机号
     */
    private static String formatMobilePhone(String mobilePhone) {
        // Keeps the first three digits and the last four, and replaces everything between them
        // with exactly four asterisks, whatever its length. The greedy middle group backtracks
        // until four digits are left for the third group. For example, "13812345678" becomes
        // "138****5678", and a 7-digit "1234567" becomes "123****4567".
        return mobilePhone.replaceAll("(\\d{3})([^<>]*)(\\d{4})", "$1****$3");
    }
    
    /**
     * 数字转换为以万(W)为单位
     */
    public static String covertBigNumber(int number) {
        // Values below 10000, negatives included, come back unchanged. Larger ones are divided by
        // 10000, printed with one decimal and W, and any ".0" is removed. For example, 15000 gives
        // "1.5W" and 20000 gives "2.0W", then "2W".
        if (number < 10000) {
            return String.valueOf(number);
        } else {
            float wan = number / 10000.0f;
            return String.format("%.1fW", wan).replace(".0", "");
        }
    }
    
    public static String covertBigNumberCNWithoutDotZero(long number) {
        // Anything above ten million is capped as "1000万+"; exactly 10,000,000 falls into the next
        // branch and becomes "1000万".
        if (number > 10000000) {
            return "1000万+";
        } else if (number >= 100000) {
            // From 100000 up, the count is scaled to 万 and passed through FloatUtils.round(wan,
            // 1); subZeroAndDot then drops any trailing zeros. Below 100000 the raw digits are
            // returned, so 99999 stays "99999".
            float wan = (float) (number / 10000.0);
            String wanStr = String.valueOf(FloatUtils.round(wan, 1));
            return subZeroAndDot(wanStr) + "万";
        } else {
            return String.valueOf(number);
        }
    }
    
    public static String subZeroAndDot(String s){
        if(s==null){
            return s;
        }
        // The trimming runs only when a '.' appears after the first character, so an integer
        // string like "100" keeps its zeros. The reluctant "0+?" is anchored by "$", so it still
        // removes every trailing zero: "12.500" becomes "12.5", and "3.00" becomes "3." and then
        // "3". Null is returned as is.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }
    
    public static String getFormatPrice(double price) {
        // Formats with at most two fraction digits, trims trailing zeros and appends 元, so 9.5
        // gives "9.5元" and 20.0 gives "20元".
        String priceStr = getFormattedDoubleValue(price);
        priceStr = subZeroAndDot(priceStr);
        return priceStr + YUAN;
    }
    
    public static String getPrice(double price) {
        String priceStr = getFormattedDoubleValue(price);
        return priceStr + YUAN;
    }
    
    public static String getFormattedDoubleValue(double price) {
        // DecimalFormat built from a pattern uses the default locale's symbols, so the decimal
        // separator follows the device locale.
        return DECIMAL_FORMAT.format(price);
    }
    
    /**
     * 去掉单位
     */
    public static String getFormatPriceWithoutUnil(String price) {
        // A trailing 元 is removed only when something comes before it, so "25元" becomes "25" while
        // a lone "元" is returned unchanged.
        if (price.length() > 1 && TextUtils.equals(YUAN, price.substring(price.length() - 1, price.length()))) {
            price = price.substring(0, price.length() - 1);
        }
        return price;
    }
    
    /**
     * With isMillisecond the value is first divided by 1000, dropping the remainder. The hours
     * field appears only when it is non-zero. For example, 3,725,000 ms gives 3725 s, which is 1 h
     * 2 min 5 s, shown as "1:02:05"; 65 s gives "01:05".
     */
    public static String stringForTime(int timeMs, boolean isMillisecond) {
        if (isMillisecond) {
            timeMs = timeMs / 1000;
        }
        int totalSeconds = timeMs;
        
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        
        // mFormatter appends to mFormatBuilder, so the builder must be cleared before formatting
        // or earlier output would lead the result.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }
    
    public static String stringForTime(int minutes) {
        
        // The value is split with 3600 and 60 as divisors, and hour holds the remainder after
        // whole 3600s. For example, 7380 gives resultHour 2; the remainder 180 gives resultMinutes
        // 3, shown as "2小时3分钟". An input of exactly 3600 takes the else branch and gives "60分钟".
        // Inputs below 60 give an empty string.
        int hour = minutes % 3600;
        int resultHour = 0;
        int resultMinutes = 0;
        if (minutes > 3600) {
            resultHour = minutes / 3600;
            if (hour != 0 && hour > 60) {
                resultMinutes = hour / 60;
            }
        } else {
            resultMinutes = minutes / 60;
        }
        StringBuilder timeString = new StringBuilder();
        if (resultHour != 0) {
            timeString.append(resultHour);
            timeString.append("小时");
        }
        
        if (resultMinutes != 0) {
            timeString.append(resultMinutes);
            timeString.append("分钟");
        }
        
        return timeString.toString();
    }
    
    
    /**
     * 毫秒转小时，分，秒
     */
    
    private static final long ONE_SECOND = 1000L;
    private static final long ONE_MINUTE = (60L * ONE_SECOND);
    private static final long ONE_HOUR = (60L * ONE_MINUTE);
    
    /**
     * Returns null once endMillis is in the past. Otherwise it returns days, hours, minutes and
     * seconds left, each taken from the remainder of the next larger unit. For example, 90,061,000
     * ms remaining gives [1, 1, 1, 1]. An end equal to now gives all zeros. A null endMillis fails
     * when it is unboxed.
     */
    public static long[] countDown(Long endMillis) {
        long now = System.currentTimeMillis();
        if (endMillis < now) {
            return null;
        }
        long[] ret = new long[4];
        ret[0] = (endMillis - now) / ONE_DAY; // day
        ret[1] = ((endMillis - now) % ONE_DAY) / ONE_HOUR; //hour
        ret[2] = ((endMillis - now) % ONE_HOUR) / ONE_MINUTE; // minute
        ret[3] = ((endMillis - now) % ONE_MINUTE) / ONE_SECOND; // second
        return ret;
    }
    
    /**
     * 计算日期 eg: "2017-02-20"
     */
    public static String showDay(long millis) {
        // Uses the device's default zone, so the same instant can give different dates on devices
        // in different zones.
        return DATETIME_FORMATER.get().format(new Date(millis));
    }
    
    /**
     * 获取北京时间
     */
    public static String showBeijingDay(long millis) {
        // DateFormat.format(Object) accepts a Number as epoch milliseconds. The fixed GMT+08:00
        // zone gives the date in that zone whatever the device's zone.
        return DATETIME_FORMATER_BEIJING.get().format(millis);
    }
    
    /**
     * 计算日期 eg: "02-20"
     */
    public static String showMonthDay(long millis) {
        return DATETIME_FORMATER_MONTH_DAY.get().format(new Date(millis));
    }
    
    
    /**
     * 计算日期 eg: "20:12"
     */
    public static String showHourMinute(long millis) {
        return DATETIME_FORMATER_HOUR_MINUTE.get().format(new Date(millis));
    }
    
    /**
     * 直接设置北京格式化时间
     */
    public static String showBeiJingHourMinute(long millis) {
        return DATETIME_FORMATER_HOUR_MINUTE_BEIJING.get().format(new Date(millis));
    }
    
    /**
     * 计算日期  MM-dd HH:mm   08-09 12:00
     */
    public static String showMMdd_HHmm (long millis) {
        return DATETIME_FORMATER_MOTNTH_DAY_HOUR_MINUTE.get().format(new Date(millis));
    }
    
    /**
     * 根据传入的日期(格式:2017-02-20)，返回前一天所在的星期数
     */
    public static String getWeekByPreviousDate(String inputDate) {
        try {
            // Steps back one calendar day before reading the weekday. For example, "2017-02-20" is
            // a Monday, so the previous day is Sunday, DAY_OF_WEEK 1, which gives "周日".
            // Unparseable input returns "".
            Date d = DATETIME_FORMATER.get().parse(inputDate);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(d);
            calendar.add(Calendar.DATE, -1);
            return "周" + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }
    
    public static String getWeekByDate(String inputDate) {
        try {
            // For example, "2017-02-20" gives "周一". A parse failure prints the stack trace and
            // then falls through to the empty string.
            Date d = DATETIME_FORMATER.get().parse(inputDate);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            calendar.setTime(d);
            return "周" + WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }
    
    /**
     * 以毫秒为单位，获取星期
     */
    public static String getWeekByMillis(long millis) {
        Date date = new Date();
        date.setTime(millis);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        // The weekday comes from a Calendar in the same default zone as the formatter, so the
        // character that replaces * matches the printed date, e.g. "2017-02-20 周一 09:30".
        String week = WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String string = DATETIME_FORMATER_WITHWEEK.get().format(date);
        return string.replace("*", week);
    }
    
    /**
     * 设置北京时区的星期  yyyy-MM-dd 周* HH:mm
     */
    public static String getBeiJingWeekByMillis(long times) {
        Date date = new Date();
        date.setTime(times);
        TimeZone timezone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTime(date);
        String week = WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        // The weekday is read in a GMT+08:00 calendar so it agrees with the Beijing date even when
        // the local date differs. The cached formatter is cloned before its zone is changed, so
        // this thread's shared instance keeps the default zone.
        DateFormat beijingFormat = (DateFormat) DATETIME_FORMATER_WITHWEEK.get().clone();
        beijingFormat.setTimeZone(timezone);
        String string = beijingFormat.format(date);
        return string.replace("*", week);
    }
    
    /**
     * 设置北京时区的星期 MM-dd 周* HH:mm
     */
    public static String getBeiJingWeekByMillisNoYear(long times) {
        Date date = new Date();
        date.setTime(times);
        TimeZone timezone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(timezone);
        calendar.setTime(date);
        String week = WEEK[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        // Unlike the clone above, this sets GMT+08:00 on this thread's cached instance itself, so
        // the zone stays on that formatter for later calls on the same thread.
        DATETIME_FORMATER_WITHWEEK_NO_YEAR.get().setTimeZone(timezone);
        String string = DATETIME_FORMATER_WITHWEEK_NO_YEAR.get().format(date);
        return string.replace("*", week);
    }
    
    //获取电影的展示时间 如12:30
    public static String getMovieShowTime(long times) {
        Date date = new Date();
        date.setTime(times);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        // The full week pattern always yields three space-separated parts (date, 周*, HH:mm), so
        // the third part is the time in the device's default zone.
        String string = DATETIME_FORMATER_WITHWEEK.get().format(date);
        String[] result = string.split(" ");
        if (result.length == 3) {
            return result[2];
        } else {
            return "";
        }
    }
    
    /**
     * 以毫秒为单位，获取带有日期描述的星期(今天、昨天、X月Y日 周X)
     *
     */
    public static String getWeekWithDayByMillis(long millis) {
        Calendar curr = Calendar.getInstance();
        curr.setTime(new Date());
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(millis));
        
        // Only a time that is before now and not on today's date gets past this check. Moving it
        // forward one day and landing on today means it was yesterday ("昨天"). Older dates show
        // month, day and weekday, with the year only outside the current year. The original millis
        // is reformatted, so the add() does not shift the printed date. Every other input,
        // including later dates, returns "今天".
        if (!isSameDate(curr, calendar) && !calendar.after(curr)) {//时间已过
            calendar.add(Calendar.DATE, 1);
            if (isSameDate(curr, calendar)) {
                return "昨天";
            }
            return isCurrentYear(millis) ? DATETIME_FORMATER_WITHWEEK_DAY_NO_YEAR.get().format(new Date(millis)) : DATETIME_FORMATER_WITHWEEK_DAY.get().format(new Date(millis));
        }
        return "今天";
    }
    
    /**
     * 以yyyy-MM-dd格式的时间，获取带有日期描述的星期(X年Y月Z日 周X)
     *
     */
    public static String getWeekWithDateByDate(String inputDate) {
        try {
            // The weekday part comes from "E", so its text depends on the device locale.
            Date d = DATETIME_FORMATER.get().parse(inputDate);
            return DATETIME_FORMATER_WITHWEEK_DAY.get().format(d);
        } catch (ParseException e) {
            return "";
        }
    }
    
    /**
     * 以yyyy-MM-dd格式的时间，获取不带有年的带有日期描述的星期(X月Y日 周X)
     *
     */
    public static String getWeekWithDateByDateNoYear(String inputDate) {
        try {
            Date d = DATETIME_FORMATER.get().parse(inputDate);
            return DATETIME_FORMATER_WITHWEEK_DAY_NO_YEAR.get().format(d);
        } catch (ParseException e) {
            return "";
        }
    }
    
    /**
     * 判断是否为同一天（忽略时分秒）
     *
     */
    public static boolean isSameDate(Calendar day1, Calendar day2) {
        // Each field is read in its own Calendar's zone, so two calendars in different zones
        // compare their local dates.
        return day1.get(Calendar.DATE) == day2.get(Calendar.DATE)
                && day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)
                && day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR);
    }
    
    
    public static boolean isSameDate(long millis, long millis1) {
        // Both calendars use the default zone and locale.
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(millis);
        
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(millis1);
        return isSameDate(day1, day2);
    }
    
    
    /**
     * 获取今天的日期
     *
     */
    public static String getTodayDate() {
        String today = DATETIME_FORMATER.get().format(new Date());
        return today;
    }
    
    /**
     * 获取明天的日期
     *
     */
    public static String getTomorrowDate() {
        // Calendar.add rolls across month and year ends, so on "2017-02-28" this returns
        // "2017-03-01".
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        calendar.add(Calendar.DATE, 1);
        return DATETIME_FORMATER.get().format(calendar.getTime());
    }
    
    /**
     * 以毫秒为单位的时间，获取yyyy-MM-dd格式日期
     */
    public static String getDate(long time) {
        String date = DATETIME_FORMATER.get().format(time);
        return date;
    }
    
    /**
     * 根据日期字符串，转换为日期类型
     */
    public static Date praseDate(String date) {
        try {
            return DATETIME_FORMATER.get().parse(date);
        } catch (ParseException e) {
            // A parse failure yields the current date instead of an error, so showMonthAndDay and
            // the other helpers built on this show today's date for bad input.
            return new Date();
        }
    }
    
    /**
     * 根据日期字符串，转换为星期字符串
     */
    public static String formatDate2Week(String dateString) {
        // Indexed by DAY_OF_WEEK - 1; "2017-02-20" gives "星期一". Empty, null or unparseable input
        // gives "".
        String[] weekDays = {"星期天", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calc = Calendar.getInstance(Locale.CHINA);
        if (!TextUtils.isEmpty(dateString)) {
            try {
                calc.setTime(DATETIME_FORMATER.get().parse(dateString));
                return weekDays[calc.get(Calendar.DAY_OF_WEEK) - 1];
            } catch (ParseException e) {
                return "";
            }
        }
        return "";
    }
    
    /**
     * 根据输入时间距离当前时间，格式化时间
     */
    public static String showDateFormat(String inputDate) {
        // 过滤过去的时间
        Calendar now = Calendar.getInstance(Locale.CHINA);
        // Despite its name, now holds the parsed input date from here on; unparseable input
        // returns "".
        try {
            now.setTime(DATETIME_FORMATER.get().parse(inputDate));
        } catch (ParseException e) {
            return "";
        }
        
        String dateInfo;
        // Zero-padded yyyy-MM-dd strings sort lexically in date order, so "2017-02-19" <
        // "2017-02-20" marks a past date. Past dates go to showDayWithYear; today and later go to
        // showDayWithWeek.
        if (inputDate.compareTo(getTodayDate()) < 0) {
            dateInfo = showDayWithYear(inputDate, now);
        } else {
            dateInfo = showDayWithWeek(inputDate, now);
        }
        return dateInfo;
    }
    
    /**
     * Same flow as showDateFormat, but labels for future dates carry a space before the month and
     * day.
     */
    public static String showDateFormatWithSpace(String inputDate) {
        // 过滤过去的时间
        Calendar now = Calendar.getInstance(Locale.CHINA);
        try {
            now.setTime(DATETIME_FORMATER.get().parse(inputDate));
        } catch (ParseException e) {
            return "";
        }
        
        String dateInfo;
        if (inputDate.compareTo(getTodayDate()) < 0) {
            dateInfo = showDayWithYear(inputDate, now);
        } else {
            dateInfo = showDayWithWeek(inputDate, now, true);
        }
        return dateInfo;
    }
    
    private static String showDayWithWeek(String inputDate, Calendar now) {
        return showDayWithWeek(inputDate, now, false);
    }
    
    /**
     * 根据当前时间，计算日期情况（今天，明天，本周，本年）
     */
    private static String showDayWithWeek(String inputDate, Calendar now, boolean isHaveSpace) {
        // Here now is the input date and calendar is the current moment. result is the number of
        // days ahead inside the same year: 0 gives "今天" plus the date, 1 to 2 go to
        // showDateWithWeekOrWithDayTime, 3 to 6 go to showDateWithWeek, and anything else shows
        // only month and day. For example, today Feb 20 and input Feb 22 give 2.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            return showYearMonthAndDay(inputDate);
        }
        int result = now.get(Calendar.DAY_OF_YEAR) - calendar.get(Calendar.DAY_OF_YEAR);
        if (result >= 0 && result <= 6) {
            if (result == 0) {
                return DAY_TIME[result] + showMonthAndDay(inputDate);
            } else if (result <= 2) {
                return showDateWithWeekOrWithDayTime(inputDate, now, result, isHaveSpace);
            } else {
                return showDateWithWeek(inputDate, now, isHaveSpace);
            }
        } else {
            if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
                return showYearMonthAndDay(inputDate);
            } else {
                return showMonthAndDay(inputDate);
            }
        }
    }
    
    private static String showDateWithWeekOrWithDayTime(String inputDate, Calendar now, int result, boolean isHaveSpace) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // A target on Saturday or Sunday is labelled with its weekday instead of 明天/后天. For
        // example, on Friday Feb 24, input Feb 26 gives "周日2月26日". On weekdays, the DAY_TIME label
        // is used only while the target is in the current week; on Monday Feb 20, Feb 21 gives
        // "明天2月21日".
        if (now.get(Calendar.DAY_OF_WEEK) - 1 == 0 || now.get(Calendar.DAY_OF_WEEK) - 1 == 6) {
            if (isHaveSpace) {
                return "周" + WEEK[now.get(Calendar.DAY_OF_WEEK) - 1] + " " + showMonthAndDay(inputDate);
            }
            return "周" + WEEK[now.get(Calendar.DAY_OF_WEEK) - 1] + showMonthAndDay(inputDate);
        } else {
            if (isSameWeek(now, calendar)) {
                if (isHaveSpace) {
                    return DAY_TIME[result] + " " + showMonthAndDay(inputDate);
                }
                return DAY_TIME[result] + showMonthAndDay(inputDate);
            }
            return showMonthAndDay(inputDate);
        }
    }
    
    private static String showDateWithWeek(String inputDate, Calendar now, boolean isHaveSpace) {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // For targets 3 to 6 days ahead, the weekday label is used only within the current week;
        // otherwise the plain date is shown.
        if (isSameWeek(now, calendar)) {
            if (isHaveSpace) {
                return "周" + WEEK[now.get(Calendar.DAY_OF_WEEK) - 1] + " " + showMonthAndDay(inputDate);
            }
            return "周" + WEEK[now.get(Calendar.DAY_OF_WEEK) - 1] + showMonthAndDay(inputDate);
        }
        if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            return showYearMonthAndDay(inputDate);
        }
        return showMonthAndDay(inputDate);
    }
    
    /**
     * 给定的日期是否在本周内
     *
     */
    public static boolean isSameWeek(Calendar calendar, Calendar now) {
        
        // Different years or a gap of seven days or more can never share a week, which lets the
        // checks below assume the two dates are under a week apart.
        if (calendar.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
            return false;
        }
        if (Math.abs(calendar.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)) >= 7) {
            return false;
        }
        
        
        //第一个日历日期
        int firstWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
        // Sunday (DAY_OF_WEEK 1) is given the week number of the days before it, so, for calendars
        // whose weeks start on Sunday, Monday to Sunday count as one week.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            firstWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH) - 1;
        }
        
        //第二个日历日期
        int secondWeekOfMonth = now.get(Calendar.WEEK_OF_MONTH);
        if (now.get(Calendar.DAY_OF_WEEK) == 1) {
            secondWeekOfMonth = now.get(Calendar.WEEK_OF_MONTH) - 1;
        }
        
        if (calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            if (firstWeekOfMonth != secondWeekOfMonth) {
                return false;
            }
            return true;
        } else {
            // Across a month boundary, Sunday is mapped to 8 so weekdays run Monday 2 to Sunday 8.
            // Two dates under a week apart share a week exactly when the earlier one's value is
            // not greater. For example, a Friday and the Sunday two days later give 6 ≤ 8, true; a
            // Sunday and the next Monday give 8 ≤ 2, false.
            Calendar firstCalendar = (calendar.compareTo(now) < 0) ? calendar : now;
            Calendar secondCalendar = (calendar.compareTo(now) < 0) ? now : calendar;
            
            int firstDay = (firstCalendar.get(Calendar.DAY_OF_WEEK) == 1) ? 8 : firstCalendar.get(Calendar.DAY_OF_WEEK);
            int secondDay = (secondCalendar.get(Calendar.DAY_OF_WEEK) == 1) ? 8 : secondCalendar.get(Calendar.DAY_OF_WEEK);
            
            return firstDay <= secondDay;
        }
    }
    
    /**
     * 计算日期情况（本年显示月日，非本年显示年月日）
     */
    private static String showDayWithYear(String inputDate, Calendar now) {
        // Past dates keep the year only when it differs from the current year.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        if (now.get(Calendar.YEAR) != calendar.get(Calendar.YEAR)) {
            return showYearMonthAndDay(inputDate);
        }
        return showMonthAndDay(inputDate);
    }
    
    /**
     * 时间增加时区显示
     */
    public static String addTimeZoneInfo(String inputDate) {
        if (isShowBeijingTime()) {
            // The Beijing-time marker is added only when the device offset differs from GMT+08:00.
            return inputDate + "（北京时间）";
        } else {
            return inputDate;
        }
    }
    
    /**
     * 根据时区判断是否合适展示北京时间
     *
     * @return 是否展示，true:展示，false：不展示
     */
    public static boolean isShowBeijingTime() {
        // Compares raw offsets, which leave out daylight saving.
        return TimeZone.getDefault().getRawOffset() != TimeZone.getTimeZone("GMT+08:00").getRawOffset();
    }
    
    /**
     * 距离今天的时间描述  yyyy-MM-dd HH:mm:ss
     */
    public static String showDayWithDescribe(String outTimeStr) {
        String inTimeStr;
        try {
            Calendar now = Calendar.getInstance(Locale.CHINA);
            Calendar calendar = Calendar.getInstance(Locale.CHINA);
            Date nowDate = new Date(); // 当前时间
            now.setTime(nowDate);
            // A new formatter is created on each call to parse the second-precision input.
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//时间格式
            Date inTime = formatDate.parse(outTimeStr); // 传入的时间
            calendar.setTime(inTime);
            
            long diffM = nowDate.getTime() - inTime.getTime();
            long second = diffM / 1000;// 相差秒数
            long minute = second / 60; //相差分钟数
            long hour = minute / 60; //相差小时数
            long day = hour / 24; //相差天数
            int year = now.get(Calendar.YEAR) - calendar.get(Calendar.YEAR); //  当前年份减去过去时间的年份
            
            // The thresholds run from smallest to largest. Up to 60 s ago, and any future time,
            // gives "刚刚". Minutes and hours are truncated: 61 s ago gives "1分钟前", and 90 min ago
            // gives "1小时前". Up to 5 days gives "N天前". Older times print MM-dd in the same calendar
            // year and yyyy-MM-dd otherwise, so a time six days back seen across New Year keeps
            // its year.
            if (second <= 60) {
                return "刚刚";
            } else if (minute <= 60) {
                return minute + "分钟前";
            } else if (hour <= 24) {
                return hour + "小时前";
            } else if (day <= 5) {
                return day + "天前";
            } else {
                if (year == 0) { // 同年
                    formatDate = new SimpleDateFormat("MM-dd");
                } else { // 非同年
                    formatDate = new SimpleDateFormat("yyyy-MM-dd");
                }
                return formatDate.format(inTime);
            }
        } catch (ParseException e) {
            // Unparseable input falls back to the text before its first space, e.g. the date part
            // of "2017-02-20 xx".
            inTimeStr = outTimeStr.split(" ")[0];
        }
        return inTimeStr;
    }
    
    /**
     * 距离今天的时间描述  毫秒为单位的时间
     */
    public static String showDayWithDescribe(long times) {
        // The millis are turned into the second-precision string and parsed back, so sub-second
        // parts are dropped before the comparison.
        return showDayWithDescribe(showFormatterTime(times));
    }
    
    /**
     * 距离今天的时间描述 毫秒描述
     */
    public static String showDayWithDescribeMills(long times) {
        return showDayWithDescribe(showFormatterTime(times));
    }
    
    /**
     * 格式化时间
     */
    public static String showFormatterTime(long times) {
        Date date = new Date();
        date.setTime(times);
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(date);
        // Formatted in the device's default zone with second precision.
        String s = DATETIME_FORMATER_MILLS.get().format(date);
        return s;
    }
    
    /**
     * 返回距离今年几年
     * 如果时间大于今年，则为正整数 如2017-2016 = 1
     * 如果时间小于今年，则为负整数 如2016-2017 = -1
     */
    public static int yearsFromThisYear(long millis) {
        // Both instants are formatted to their year in the default zone. For example, a time in
        // 2016 read during 2017 gives 2016 - 2017 = -1.
        SimpleDateFormat formatDate = new SimpleDateFormat("yyyy");
        String format = formatDate.format(millis);
        String format2 = formatDate.format(System.currentTimeMillis());
        
        return Integer.parseInt(format) - Integer.parseInt(format2);
    }
    
    /**
     * 格式化日期（例：6月29日）
     */
    public static String showMonthAndDay(String inputDate) {
        // Uses the shared M_D instance, and unparseable input shows today's date because praseDate
        // falls back to it.
        return M_D.format(praseDate(inputDate));
    }
    
    /**
     * 格式化日期（例：2016年6月29日）
     */
    public static String showYearMonthAndDay(String inputDate) {
        return YYYY_M_D.format(praseDate(inputDate));
    }
    
    /**
     * 格式化日期（例：2016年6月）
     */
    public static String showYearAndMonth(String inputDate) {
        return YYYY_M.format(praseDate(inputDate));
    }
    
    /**
     * 日期为空时，显示"X待定"
     */
    public static String getUpcomingDate(String date, String month) {
        // A non-empty date comes back unchanged. Otherwise the month text is followed by 待定, or ""
        // when the month is empty too.
        if (TextUtils.isEmpty(date)) {
            if (!TextUtils.isEmpty(month)) {
                date = String.format("%s待定", month);
            } else {
                date = "";
            }
        }
        return date;
    }
    
    /**
     * 生成上映日期描述
     */
    public static String genShowDate(String date, String month) {
        String showDate;
        // The month takes precedence: "2017-03" becomes "2017年03月上映" by replacing the hyphen with
        // 年 and appending 月上映. Without a month, "2017-03-05" becomes "2017年3月5日上映".
        if (TextUtils.isEmpty(month)) {
            if (TextUtils.isEmpty(date)) {
                return "";
            }
            showDate = showYearMonthAndDay(date) + "上映";
        } else {
            showDate = month.replace('-', '年') + "月上映";
        }
        return showDate;
    }
    
    public static String extractDate(String txt) {
        String dateStr = null;
        String pattern = "[\u4e00-\u9fa5]+";
        dateStr = txt.replaceAll(pattern, "");
        return dateStr;
    }

    /**
     * 是否为今年
     */
    public static boolean isCurrentYear(long times) {
        // Both years are read in the default zone.
        Calendar curr = Calendar.getInstance();
        curr.setTimeInMillis(times);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        return calendar.get(Calendar.YEAR) == curr.get(Calendar.YEAR);
    }
    
    
    /**
     * 格式化米，KM输出
     */
    public static String meter2Kilometer(int meter) {
        // Only values above 1000 switch to kilometres with two decimals, so 1500 gives "1.50公里"
        // while exactly 1000 gives "1000米".
        if (meter > 1000) {
            return  String.format("%.2f", meter/1000f) + "公里";
        } else {
            return meter + "米";
        }
    }
    
    /**
     * 毫秒值转正整数，天。补零
     */
    public static String getDayFromMillis(long millis) {
        // Day of month, zero-padded to two digits in the default zone; the 5th gives "05".
        return DATETIME_FORMATTER_DATE.get().format(millis);
    }
    
    
    /**
     * "0.##" keeps at least one integer digit and up to two fraction digits and drops trailing
     * zeros; DecimalFormat rounds HALF_EVEN by default.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.##");
    private static final DecimalFormat DECIMAL_FORMAT_INT = new DecimalFormat("0.#");
    
    public static String getYearMonthCnFromMillis(long millis) {
        // The month is zero-padded, e.g. "2017年03月".
        return DATETIME_FORMATTER_YEAR_MONTH_CN.get().format(millis);
    }


    /**
     * 保留小数点后1位，例如：20.94 返回 20.9
     */
    public static String getShowPrice(float price){
        // Keeps one fraction digit and drops a trailing zero, so 20.0 gives "20".
        return DECIMAL_FORMAT_INT.format(price);
    }
}
