// Stand-in for the in-house network client's global settings (no served package).
package com.dianping.nvnetwork;

import android.content.Context;

public class NVGlobal {
    public interface UnionidCallback {
        String unionid();
    }

    private static volatile boolean sInit;
    private static Context sContext;
    private static int sAppId;
    private static String sSource;
    private static UnionidCallback sUnionid;
    private static boolean sBackground;
    private static boolean sDebug;
    private static boolean sWnsDisabled;
    private static int sForceTunnel;

    public static void init(Context context, int appId, int sourceId, String source, UnionidCallback callback) {
        init(context, appId, sourceId, source, false, callback);
    }

    public static void init(Context context, int appId, int sourceId, String source, boolean unused, UnionidCallback callback) {
        sContext = context.getApplicationContext();
        sAppId = appId;
        sSource = source;
        sUnionid = callback;
        sInit = true;
    }

    public static boolean isInit() {
        return sInit;
    }

    public static Context context() {
        return sContext;
    }

    public static String unionid() {
        return sUnionid == null ? null : sUnionid.unionid();
    }

    public static void disableWns(boolean disable) {
        sWnsDisabled = disable;
    }

    public static void setBackgroundMode(boolean background) {
        sBackground = background;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setForceTunnel(int tunnel) {
        sForceTunnel = tunnel;
    }
}
