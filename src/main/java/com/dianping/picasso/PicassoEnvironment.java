/*
 * Stand-in for Picasso's environment: the application context and the app id that Picasso reports under.
 */
package com.dianping.picasso;

import android.content.Context;

public class PicassoEnvironment {

    public static Context globalContext;

    private static final PicassoEnvironment INSTANCE = new PicassoEnvironment();

    public int appID;

    public static PicassoEnvironment getPicassoEnvironment(Context context) {
        if (globalContext == null && context != null) {
            globalContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            ParsingJSHelper.sContext = globalContext;
        }
        return INSTANCE;
    }
}
