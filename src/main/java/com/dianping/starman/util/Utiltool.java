package com.dianping.starman.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Utiltool {

    /** First value of a response header, matched without regard to case; "" when absent. */
    public static String getHeadersValueString(Map<String, List<String>> headers, String key) {
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (key.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null
                        && !entry.getValue().isEmpty()) {
                    return entry.getValue().get(0);
                }
            }
        }
        return "";
    }

    /** A numeric header value, or -1 when absent or not a number. */
    public static long getHeadersValueLong(Map<String, List<String>> headers, String key) {
        try {
            return Long.parseLong(getHeadersValueString(headers, key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Milliseconds of an HTTP date such as "Wed, 21 Oct 2015 07:28:00 GMT"; 0 when unreadable. */
    public static long getTimeByGMTForMat(String time) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    public static void createFile(String directory) {
        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static long getSystemTime() {
        return System.currentTimeMillis();
    }
}
