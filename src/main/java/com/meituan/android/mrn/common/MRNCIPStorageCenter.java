/*
 * Static helpers that read and write string, boolean and integer values in the CIPStorageCenter
 * channel named by CIP_DEFAULT_CHANNEL, plus the key names used with them. Every accessor first
 * rejects a null context or an empty key: setters then do nothing, and getters return the caller's
 * default. Otherwise the call goes to the channel instance that getMRNCIPStorageCenter resolves on
 * each call. The class itself holds no state, so calls may come in any order.
 */
package com.meituan.android.mrn.common;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class MRNCIPStorageCenter {

    public static final String KEY_CHECK_UPDATE_ENVIRONMENT = "mrn-mrn_check_update_environment";
    public static final String KEY_DOWNGRADE = "mrn_downgrade_on_debug_environment";
    public static final String KEY_DEBUG_KIT = "mrn_debug_kit";//DEBUG工具
    public static final String KEY_PRE_LOAD = "mrn_pre_load";//预加载
    public static final String KEY_MRN_DEBUGGER_PANEL = "mrn_remote_debugger_panel";//是否打开debugger panel
    public static final String KEY_REMOVE_BUNDLES = "remove_bundles";
    public static final String KEY_PRELOAD_WHITELIST = "mrn_preload_whitelist";

    public static final String STORAGE_KEY_FMP_DEBUG = "mrn_fmp_debug";

    public static final String KEY_URL = "url";

    public static final String KEY_DEEP_PRELOAD_WHITELIST = "mrn_deep_preload_whitelist";
    public static final String KEY_ALIVE_WHITELIST = "mrn_alive_whitelist";
    public static final String KEY_ASSETS_BUNDLE_INFO = "mrn_assets_bundles";

    /**
     * Every accessor here goes through this one channel name, so changing it sends all reads and
     * writes to a different channel.
     */
    public static final String CIP_DEFAULT_CHANNEL = "mrn_default";

    /**
     * A null context or empty key makes the write a silent no-op, so callers get no signal that
     * nothing was stored.
     */
    public static void setString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNCIPStorageCenter(context).setString(key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getString(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNCIPStorageCenter(context).setBoolean(key, value);
    }

    /**
     * Returns a boxed Boolean filled from the primitive default, so a rejected call still yields a
     * non-null value.
     */
    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getBoolean(key, defaultValue);
    }

    public static void setInteger(Context context, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNCIPStorageCenter(context).setInteger(key, value);
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNCIPStorageCenter(context).getInteger(key, defaultValue);
    }

    /**
     * Public so callers can reach value types these wrappers do not cover, using the same channel.
     */
    public static CIPStorageCenter getMRNCIPStorageCenter(Context context) {
        return CIPStorageCenter.instance(context, CIP_DEFAULT_CHANNEL);
    }

}
