package com.meituan.android.singleton;

import android.content.Context;

/**
 * The application context, for code that has none at hand; bound by the first code that has one.
 */
public final class ContextSingleton {

    private static volatile Context sContext;

    private ContextSingleton() {
    }

    public static void bindInstance(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static Context getInstance() {
        return sContext;
    }
}
