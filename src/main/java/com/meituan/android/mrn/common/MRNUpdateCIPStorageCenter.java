/*
 * Static helpers that read and write string, boolean, integer and long values in a
 * CIPStorageCenter channel kept apart from the one MRNCIPStorageCenter uses. They follow the same
 * guard: a null context or empty key makes setters no-ops and getters return the caller's default.
 * Otherwise each call resolves the channel through getMRNDownloadCIPStorageCenter and delegates to
 * it. No state is held here.
 */
package com.meituan.android.mrn.common;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class MRNUpdateCIPStorageCenter {

    public static final String KEY_TAG_ENABLE = "tag_enable";
    public static final String KEY_LOOP_INTERVAL = "loop_interval";
    public static final String KEY_LASTEST_CHECK_UPDATE_TIME = "mrn_lastest_check_update_time";

    public static final String MRN_STORAGE_ZIP0MD5 = "MRN_STORAGE_ZIP0MD5";

    /**
     * Private, unlike the default channel in MRNCIPStorageCenter, so other code reaches this
     * channel only through getMRNDownloadCIPStorageCenter or the accessors below.
     */
    private static final String CIP_DEFAULT_CHANNEL = "mrn_update";

    public static void setString(Context context, String key, String value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNDownloadCIPStorageCenter(context).setString(key, value);
    }

    public static String getString(Context context, String key, String defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNDownloadCIPStorageCenter(context).getString(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, Boolean value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNDownloadCIPStorageCenter(context).setBoolean(key, value);
    }

    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNDownloadCIPStorageCenter(context).getBoolean(key, defaultValue);
    }

    public static void setInteger(Context context, String key, int value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNDownloadCIPStorageCenter(context).setInteger(key, value);
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNDownloadCIPStorageCenter(context).getInteger(key, defaultValue);
    }

    /**
     * The long accessors exist only in this class, not in MRNCIPStorageCenter.
     */
    public static void setLong(Context context, String key, long value) {
        if (context == null || TextUtils.isEmpty(key)){
            return;
        }
        getMRNDownloadCIPStorageCenter(context).setLong(key, value);
    }

    /**
     * Returns defaultValue unchanged when the context is null or the key is empty, without
     * touching storage.
     */
    public static long getLong(Context context, String key, long defaultValue) {
        if (context == null || TextUtils.isEmpty(key)){
            return defaultValue;
        }
        return getMRNDownloadCIPStorageCenter(context).getLong(key, defaultValue);
    }

    /**
     * Resolves the channel afresh on every call, and every accessor above depends on it.
     */
    public static CIPStorageCenter getMRNDownloadCIPStorageCenter(Context context) {
        return CIPStorageCenter.instance(context, CIP_DEFAULT_CHANNEL);
    }

}
