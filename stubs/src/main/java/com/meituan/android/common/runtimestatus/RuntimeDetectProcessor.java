// Stand-in for the guard SDK's runtime check (com.meituan.android.common.runtimestatus): a device
// service; reports nothing unsafe (0).
package com.meituan.android.common.runtimestatus;

public class RuntimeDetectProcessor {

    public static int getIsUnsafe() {
        return 0;
    }
}
