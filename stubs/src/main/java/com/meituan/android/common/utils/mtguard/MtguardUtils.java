// Stand-in for the guard SDK's helpers (com.meituan.android.common.utils.mtguard): loads its native
// library and tells the main process.
package com.meituan.android.common.utils.mtguard;

import android.content.Context;

import com.sankuai.common.utils.ProcessUtils;

public class MtguardUtils {

    public static boolean isMainProcess(Context context) {
        return ProcessUtils.isMainProcess(context);
    }

    public static boolean loadLibSystem() {
        try {
            System.loadLibrary("mtguard");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean loadLibSoLoader() {
        return loadLibSystem();
    }
}
