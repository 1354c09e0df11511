/*
 * Process-wide entry point for crash reporting. init does its work once and in a fixed order: it
 * prepares ThreadManager, initialises CacheDBHelper, builds the static Environment from the
 * config, starts CrashStatisticsManager when the config enables it, and starts periodic upload.
 * The upload code reads the static environment and debug flag, and it skips its work while the
 * environment is null.
 */
package com.meituan.crashreporter;

import android.content.Context;

import com.meituan.crashreporter.cache.CacheDBHelper;
import com.meituan.crashreporter.crash.CrashStatisticsManager;
import com.meituan.crashreporter.interceptor.MetricsFDInterceptor;
import com.meituan.crashreporter.thread.ThreadManager;

public class CrashReporter {
    /**
     * When true, periodic upload runs every 5 s instead of every 60 s.
     */
    public static boolean debug = false;
    private static Environment sEnvironment;
    private static CrashReporter sInstance;
    private CrashReporterConfig mConfig;
    private Context mContext;
    private MetricsFDInterceptor mFdInterceptor;

    public CrashReporter init(Context context, CrashReporterConfig config) {
        // A stored context marks init as done, so a later call is ignored even if it passes a
        // different config.
        if (this.mContext != null) {
            return this;
        }
        // ThreadManager is prepared before startReportRegular, at the end of this method, posts
        // and schedules tasks on it.
        ThreadManager.getInstance().prepare();
        this.mContext = context.getApplicationContext();
        this.mConfig = config;
        CacheDBHelper.getInstance().init(context);
        // The Environment gets the application context, not the caller's context.
        sEnvironment = new Environment(this.mContext, this.mConfig);
        if (config.isEnable()) {
            CrashStatisticsManager.getInstance().start(context);
        }
        CrashReporterManager.getInstance().startReportRegular();
        return this;
    }

    public Context getContext() {
        return this.mContext;
    }

    public CrashReporter addFDInterceptor(MetricsFDInterceptor interceptor) {
        if (interceptor != null) {
            this.mFdInterceptor = interceptor;
        }
        return this;
    }

    public MetricsFDInterceptor getFdInterceptor() {
        return this.mFdInterceptor;
    }

    public CrashReporterConfig getAppConfig() {
        // Before init, a default config with empty token and uuid is created and kept, so callers
        // always get a non-null config.
        if (this.mConfig == null) {
            this.mConfig = new CrashReporterConfig() {
                @Override
                public String getUuid() {
                    return "";
                }

                @Override
                public String getToken() {
                    return "";
                }
            };
        }
        return this.mConfig;
    }

    public static Environment getEnvironment() {
        return sEnvironment;
    }

    public static CrashReporter getInstance() {
        // Double-checked creation under the class lock, so concurrent first calls share one
        // instance.
        if (sInstance == null) {
            synchronized (CrashReporter.class) {
                if (sInstance == null) {
                    sInstance = new CrashReporter();
                }
            }
        }
        return sInstance;
    }

    /**
     * Both overloads delegate to CrashStatisticsManager without checking whether init has run.
     */
    public static void storeCrash(Throwable t, int count, String log, boolean save) {
        CrashStatisticsManager.getInstance().storeCrash(t, count, log, save);
    }

    public static void storeCrash(String log, int count, String crashOption, boolean save, boolean crashOrIgnored) {
        CrashStatisticsManager.getInstance().storeCrash(log, count, crashOption, save, crashOrIgnored);
    }

    public CrashReporter setReportCategory(String category) {
        CrashReporterManager.getInstance().setCategory(category);
        return this;
    }

    public CrashReporter setDebug(boolean debug) {
        CrashReporter.debug = debug;
        return this;
    }
}
