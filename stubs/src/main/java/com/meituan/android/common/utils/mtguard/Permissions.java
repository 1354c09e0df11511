// Stand-in for the guard SDK's permission check (com.meituan.android.common.utils.mtguard).
package com.meituan.android.common.utils.mtguard;

import android.content.Context;
import android.content.pm.PackageManager;

public class Permissions {

    public static boolean isPermissionGranted(String permission, Context context) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
