package com.meituan.crashreporter.crash;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.crashreporter.CrashReporter;
import com.meituan.crashreporter.Environment;
import com.meituan.crashreporter.cache.CrashDao;
import com.meituan.crashreporter.lifecycle.CrashActivityLifecycleManager;
import com.meituan.snare.EnvironmentData;
import com.meituan.snare.ExceptionHandler;
import com.meituan.snare.ExceptionHandlerManager;
import com.meituan.snare.ReportData;

import java.util.UUID;

/**
 * Catches the app's crashes through snare, with the config's report strategy, and stores each one
 * that the strategy lets through in the crash table, from where CrashReporterManager uploads it.
 */
public class CrashStatistics {
    private final Context context;
    private ExceptionHandler handler;

    public CrashStatistics(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        // Registers the activity tracking, so crashes name the page they happened on.
        CrashActivityLifecycleManager.getInstance();
        handler = new ExceptionHandler.Builder(context, data -> storeCrash(data.getLog(), CrashReporter.getEnvironment(),
                data.getAppVersion(), true, true, data.getGuid()))
                .setName("crashreporter")
                .setStrategy(CrashReporter.getInstance().getAppConfig().getReportStrategy())
                .setEnvironment(h -> new EnvironmentData(CrashActivityLifecycleManager.currentActivity,
                        CrashReporter.getEnvironment() == null ? "" : CrashReporter.getEnvironment().getAppVersion()))
                .build();
        ExceptionHandlerManager.register(handler);
    }

    public void stop() {
        if (handler != null) {
            ExceptionHandlerManager.unregister(handler);
            handler = null;
        }
    }

    public void storeCrash(String log, Environment env, String versionName, boolean enableFeatureData, boolean alarm) {
        storeCrash(log, env, versionName, enableFeatureData, alarm, UUID.randomUUID().toString());
    }

    private void storeCrash(String log, Environment env, String versionName, boolean enableFeatureData,
            boolean alarm, String guid) {
        CrashEntity entity = new CrashEntity();
        entity.setLog(log);
        entity.setGuid(guid);
        entity.setCrashActivityName(CrashActivityLifecycleManager.getActions());
        entity.setcVersion(TextUtils.isEmpty(versionName) && env != null ? env.getAppVersion() : versionName);
        entity.setTs(System.currentTimeMillis());
        if (env != null) {
            entity.setOption(env.getCrashOption());
            entity.setCh(env.getCh());
            entity.setCity(env.getCityId());
            entity.setOs(env.osVersion);
            entity.setNet(env.getNet());
            entity.setUuid(env.getUuid());
        }
        CrashDao.addCrashData(entity);
    }
}
