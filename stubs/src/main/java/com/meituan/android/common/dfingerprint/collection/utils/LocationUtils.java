// Stand-in for the device fingerprint SDK's location lookups (com.meituan.android.common.dfingerprint):
// cell towers and position come from device services the app cannot reach here: empty.
package com.meituan.android.common.dfingerprint.collection.utils;

import android.content.Context;

public class LocationUtils {

    public static String coordinate(Context context) {
        return "";
    }

    public static String baseStation(Context context) {
        return "";
    }

    public static String nearly(Context context) {
        return "";
    }
}
