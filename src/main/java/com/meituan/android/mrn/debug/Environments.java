/*
 * Answers whether the app and MRN are in a debug or online state. It reads the app's debuggable
 * flag, the host app provider's internal-app answer and a persisted debug-kit switch. None of the
 * shown methods read or write the three public static flags. Each check catches any exception and
 * falls back: isDebug and isDebugState to false, isOnline to true.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.mrn.common.MRNCIPStorageCenter;
import com.meituan.android.mrn.config.AppProvider;

/**
 * 开发环境
 */
public final class Environments {

    /**
     * App是否在Debug模式下
     */
    public static boolean APP_DEBUG = false;

    /**
     * App是否是线上版本
     */
    public static boolean APP_ONLINE = true;

    /**
     * MRN是否是Debug模式下
     */
    public static boolean DEBUG = false;

    /**
     * Writes the key that isDebugkitEnable reads, which yields false until this has been called
     * once.
     */
    public static void setDebugkitEnable(Context context, boolean enable) {
        MRNCIPStorageCenter.setBoolean(context, "mrn_debug_kit", enable);
    }

    public static boolean isDebugkitEnable(Context context) {
        return MRNCIPStorageCenter.getBoolean(context, "mrn_debug_kit", false);
    }

    public static boolean isDebug(Context context) {
        try {
            int flags = context.getApplicationContext().getApplicationInfo().flags;
            // FLAG_DEBUGGABLE is set when the manifest marks the application debuggable.
            return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isOnline(Context context) {
        try {
            boolean isDebug = isDebug(context);
            boolean isInternalApp = AppProvider.instance().isInternalApp();
            // Online means neither debuggable nor an internal app, so a release build of an
            // internal app counts as not online.
            return !isDebug && !isInternalApp;
        } catch (Exception e) {
            return true;
        }
    }

    public static boolean isDebugState(Context context) {
        try {
            // Either source is enough: a release build with the debug kit switched on still counts
            // as debug state.
            return isDebug(context) || isDebugkitEnable(context);
        } catch (Exception e) {
            return false;
        }
    }
}
