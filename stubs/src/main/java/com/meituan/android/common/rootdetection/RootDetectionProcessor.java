// Stand-in for the guard SDK's root check (com.meituan.android.common.rootdetection): a device
// service; reports no root found (0).
package com.meituan.android.common.rootdetection;

public class RootDetectionProcessor {

    public static int getIsRoot() {
        return 0;
    }
}
