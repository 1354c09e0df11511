package com.dianping.imagemanager.base;

import android.content.Context;

/**
 * The application context shared by the image manager's base parts; set by the first ensureInit
 * call that has a context.
 */
public class IMBaseEnvironment {
    private static final IMBaseEnvironment INSTANCE = new IMBaseEnvironment();

    public Context applicationContext;

    public static IMBaseEnvironment getInstance() {
        return INSTANCE;
    }

    public synchronized void ensureInit(Context context) {
        if (applicationContext == null && context != null) {
            applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }
}
