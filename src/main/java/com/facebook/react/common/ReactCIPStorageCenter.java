/*
 * Reads and writes string settings, such as the debug host, server component and initial
 * properties, in the storage instance named "rn_default". The public constants are the keys used
 * for these entries.
 */
package com.facebook.react.common;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class ReactCIPStorageCenter {
    private static final String CIP_DEFAULT = "rn_default";
    public static final String KEY_GLOBAL_BUNDLE_DEBUG_HOST_ENABLED = "global_bundle_debug_host_enabled";
    public static final String KEY_SPECIFIC_BUNDLE_DEBUG_HOST_ENABLED = "specific_bundle_debug_host_enabled";
    public static final String KEY_GLOBAL_BUNDLE_DEBUG_HOST = "global_bundle_debug_host";
    public static final String KEY_SERVER_HOST = "debug_http_host";
    public static final String KEY_SERVER_COMPONENT ="mrn_server_component";
    public static final String KEY_INIT_PROPS ="mrn_initialProperties";
    /**
     * A null context or empty key makes the write a silent no-op.
     */
    public static void setString(final Context context, final String key, final String value) {
        if(context == null || TextUtils.isEmpty(key))
            return;

        getRNCIPStorageCenter(context).setString(key, value);
    }

    /**
     * A null context or empty key returns defValue without touching storage.
     */
    public static String getString(final Context context, final String key, final String defValue) {
        if(context == null || TextUtils.isEmpty(key))
            return defValue;

        return getRNCIPStorageCenter(context).getString(key, defValue);
    }

    /**
     * The instance is looked up again on each call; this class keeps no reference to it.
     */
    public static CIPStorageCenter getRNCIPStorageCenter(final Context context) {
        return CIPStorageCenter.instance(context, CIP_DEFAULT);
    }

}
