package com.meituan.passport.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.meituan.android.singleton.ContextSingleton;

/**
 * Version of the host app, read once.
 */
public final class AppInfoService {
    private static final AppInfoService INSTANCE = new AppInfoService();
    private String versionName = "";
    private int versionCode;
    private boolean inited;

    public static AppInfoService getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        ContextSingleton.bindInstance(context);
        if (inited || context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
            inited = true;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
