/*
 * Settings for crash reporting supplied by the host app. Subclasses must provide the token and
 * uuid. The other values can be overridden and otherwise default to empty strings, true flags,
 * city -1, FD threshold 0 and the limits below.
 */
package com.meituan.crashreporter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.meituan.snare.DefaultStrategy;
import com.meituan.snare.Strategy;

public abstract class CrashReporterConfig {
    /**
     * The default batch limit passed to CrashDao when an upload pass reads stored crashes.
     */
    public static final int CRASH_REPORT_LIMIT = 10;
    public static final int MAX_CRASH_COUNT = 500;

    public abstract String getToken();

    public abstract String getUuid();

    public String getAppName() {
        String appName = "";
        Context context = CrashReporter.getInstance().getContext();
        // Before init there is no context, so the name is empty, and upload passes skip all
        // records while it is empty.
        if (context == null) {
            return appName;
        }
        try {
            // Without GET_META_DATA metaData is null and the read falls into the catch.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // Returns null when the meta-data has no APP_NAME entry, which upload treats the same
            // as empty.
            return bundle.getString("APP_NAME");
        } catch (Throwable th) {
            return appName;
        }
    }

    public String getCrashOption() {
        return "";
    }

    public String getChannel() {
        return "";
    }

    public boolean isExtraInfoEnable() {
        return true;
    }

    public Strategy getReportStrategy() {
        return new DefaultStrategy();
    }

    public boolean isEnable() {
        return true;
    }

    public int getCrashReportLimit() {
        return CRASH_REPORT_LIMIT;
    }

    public int getMaxCrashCount() {
        return MAX_CRASH_COUNT;
    }

    public String getUserId() {
        return "";
    }

    public String getApkHash() {
        return "";
    }

    public long getCityId() {
        return -1;
    }

    public int getFDThreshold() {
        return 0;
    }
}
