/*
 * Decides, per crash type, whether a handler may report, allowing at most five reports of each
 * type per one-day window. The window start and the counters live in a SharedPreferences file
 * named after the handler. needReport either increments the counter for the type or, once the
 * window has expired, resets all counters and starts a new window. In every case its finally block
 * leaves a diagnostic string in the handler's thread-local info, which ExceptionHandlerManager
 * extends and passes into ReportData. The method is synchronized, so calls on one instance run one
 * at a time.
 */
package com.meituan.snare;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 崩溃上报策略，
 */

public class DefaultStrategy implements Strategy {
    /**
     *  默认合并周期，默认在此周期(1天)内上报产生的任意类型异常有限次(5次)
     */
    private static final long TIME_ONE_DAY = 24 * 1000 * 60 * 60;

    /**
     *  默认上报次数，在时间合并周期内，默认上报达到5次则不再上报
     */
    private static final int crashReportCount = 5;

    /**
     * The preferences file is this prefix plus "_" plus the handler name, so each named handler
     * keeps separate counters; this is why Builder requires a name with this strategy.
     */
    private static final String SP_PREFIX = "snareStrategy";

    /**
     * These keys live in this strategy's own file and are separate from ExceptionHandlerManager's
     * global counters.
     */
    private static final String PREF_JAVA_EXCEPTION_COUNT = "java_crash_report_count";
    private static final String PREF_JNI_EXCEPTION_COUNT = "jni_crash_report_count";
    private static final String PREF_ANR_EXCEPTION_COUNT = "anr_crash_report_count";

    @Override
    public synchronized boolean needReport(int type, Thread thread, Throwable e, ExceptionHandler handler) {
        StringBuilder info = new StringBuilder();
        try {
            info.append("type:").append(type).append(";");
            SharedPreferences sp = handler.getContext().getSharedPreferences(SP_PREFIX + "_" + handler.getName(), Context.MODE_PRIVATE);
            String countPref = getPreferenceKey(type);
            // Types without a key are never reported by this strategy, and no counter changes for
            // them.
            if (TextUtils.isEmpty(countPref)) {
                return false;
            }

            long now = System.currentTimeMillis();
            // A missing base time reads as 0, so the first crash sees a delta equal to the current
            // time and starts a new window; a negative delta from a clock set back also starts
            // one.
            long timeDelta = now - sp.getLong("baseCrashReportTime", 0);
            int reportCount = sp.getInt(countPref, 0);
            SharedPreferences.Editor editor = sp.edit();
            info.append("time:").append(timeDelta).append(";");
            info.append("count:").append(reportCount).append(";");
            info.append("handler:").append(handler.getName()).append("[").append(handler).append("]").append(";");

            // Example: the window started 2 hours ago and the Java count is 4, so 5 is stored and
            // the crash reports; the next Java crash sees 5 and is refused until a day has passed.
            // The result is commit's success, so a failed write also blocks the report.
            if (0 < timeDelta && timeDelta < TIME_ONE_DAY) {
                if (reportCount < crashReportCount) {
                    editor.putInt(countPref, reportCount + 1);
                    return editor.commit();
                } else {
                    return false;
                }
            } else {
                // refresh
                editor.putLong("baseCrashReportTime", now);
                editor.putInt(PREF_JAVA_EXCEPTION_COUNT, 0);
                editor.putInt(PREF_JNI_EXCEPTION_COUNT, 0);
                editor.putInt(PREF_ANR_EXCEPTION_COUNT, 0);
                editor.putInt(countPref, 1);
                return editor.commit();
            }

        } finally {
            // Set in finally so even the early false return leaves the trace for the manager to
            // read.
            handler.info.set(info.toString());
        }
    }

    private static String getPreferenceKey(int type) {
        switch (type) {
            case ReportData.TYPE_JAVA_EXCEPTION:
                return PREF_JAVA_EXCEPTION_COUNT;
            case ReportData.TYPE_JNI_EXCEPTION:
                return PREF_JNI_EXCEPTION_COUNT;
            case ReportData.TYPE_ANR_EXCEPTION:
                return PREF_ANR_EXCEPTION_COUNT;
            default:
                return null;
        }
    }
}
