/*
 * Wraps one CrashStatistics behind a lazily built singleton. start creates and starts it, and both
 * storeCrash overloads forward crash text to it only while started. release stops it and drops the
 * singleton.
 */
package com.meituan.crashreporter.crash;

import android.content.Context;

import com.meituan.crashreporter.CrashReporter;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashStatisticsManager {
    /**
     * Set by start and cleared by release, so storeCrash calls before start or after release are
     * ignored.
     */
    private boolean mInit;
    private CrashStatistics crashStatistics;

    private static volatile CrashStatisticsManager mInstance;

    public static CrashStatisticsManager getInstance() {
        if (mInstance == null) {
            synchronized (CrashStatisticsManager.class) {
                if (mInstance == null) {
                    mInstance = new CrashStatisticsManager();
                }
            }
        }

        return mInstance;
    }

    private CrashStatisticsManager() {
    }

    public void start(Context context) {
        mInit = true;
        crashStatistics = new CrashStatistics(context);
        crashStatistics.start();
    }

    public void release() {
        if (crashStatistics != null) {
            crashStatistics.stop();
        }
        mInit = false;
        // A later getInstance then builds a new manager with mInit false, so start must be called
        // again.
        mInstance = null;
    }

    public void storeCrash(Throwable throwable, int versionCode, String versionName, boolean needUpload) {
        if ((!mInit) || (crashStatistics == null)) {
            return;
        }
        if (throwable == null) {
            return;
        }
        // Renders the full stack trace, causes included, into one string; needUpload goes in as
        // the fourth argument and alarm is always true.
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        crashStatistics.storeCrash(writer.toString(), CrashReporter.getEnvironment(), versionName, needUpload, true);
    }

    public void storeCrash(String crashInfo, int versionCode, String versionName, boolean enableFeatureData, boolean alarm) {
        if (!mInit) {
            return;
        }
        if (crashStatistics != null) {
            crashStatistics.storeCrash(crashInfo, CrashReporter.getEnvironment(), versionName, enableFeatureData, alarm);
        }
    }
}
