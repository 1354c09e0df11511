package com.sankuai.meituan.android.knb.util;

import android.util.Log;

import java.util.Map;

/**
 * KNB's event log: an event's name and data go to the log.
 */
public class Reporter {

    public static void report(String key, Map<String, Object> data) {
        Log.i("knb_report", key + " " + data);
    }
}
