package com.sankuai.meituan.android.knb;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * KNB's switches (stored in the "knb_config" storage channel; a switch not stored keeps its default) and the
 * storage of the offline bundles' update settings.
 */
public class KNBConfig {

    private static volatile Context context;

    public static boolean hasInited() {
        return context != null;
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
            KNBRuntime.getRuntime().setContext(context);
        }
    }

    public static boolean getBooleanConfig(String key, boolean defValue) {
        return context == null ? defValue : CIPStorageCenter.instance(context, "knb_config").getBoolean(key, defValue);
    }

    public static CIPStorageCenter getOfflineCIPStorageCenter() {
        return CIPStorageCenter.instance(context, "knb_offline_config");
    }
}
