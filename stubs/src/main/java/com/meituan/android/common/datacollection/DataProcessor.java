// Stand-in for the guard SDK's device data collector (com.meituan.android.common.datacollection):
// the data comes from the native guard library, which this build does not have: none.
package com.meituan.android.common.datacollection;

import android.content.Context;

public class DataProcessor {

    public static byte[] collectData(Context context) {
        return new byte[0];
    }
}
