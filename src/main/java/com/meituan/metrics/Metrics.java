package com.meituan.metrics;

import android.content.Context;

import com.meituan.metrics.config.MetricsConfig;
import com.meituan.metrics.util.LogUtil;
import com.meituan.snare.ExceptionHandler;
import com.meituan.snare.ExceptionHandlerManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Performance and exception metrics. Records go to files/metrics/metrics.log in the app's data
 * folder; exceptions are caught through snare with the config's report strategy.
 */
public class Metrics {
    public static boolean debug = false;
    private static volatile Metrics sInstance;
    private Context mContext;
    private MetricsConfig mConfig;
    private File mLogFile;

    public static Metrics getInstance() {
        if (sInstance == null) {
            synchronized (Metrics.class) {
                if (sInstance == null) {
                    sInstance = new Metrics();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only the first call takes effect.
     */
    public synchronized Metrics init(Context context, MetricsConfig config) {
        if (mContext != null) {
            return this;
        }
        mContext = context.getApplicationContext();
        mConfig = config;
        File dir = new File(mContext.getFilesDir(), "metrics");
        dir.mkdirs();
        mLogFile = new File(dir, "metrics.log");
        ExceptionHandlerManager.register(new ExceptionHandler.Builder(mContext,
                data -> record("exception", data.getGuid() + " " + data.getLog()))
                .setName("metrics")
                .setStrategy(config.getReportStrategy())
                .build());
        record("start", config.getAppName() + " " + config.getChannel() + " " + config.getApkHash());
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public MetricsConfig getConfig() {
        return mConfig;
    }

    /**
     * Appends one record (time, type, value) to the metrics log.
     */
    public synchronized void record(String type, String value) {
        if (mLogFile == null) {
            return;
        }
        try (Writer writer = new FileWriter(mLogFile, true)) {
            writer.write(System.currentTimeMillis() + "\t" + type + "\t" + value + "\n");
        } catch (IOException e) {
            LogUtil.e("Metrics", "record failed", e);
        }
    }
}
