// Stand-in for the guard SDK's package manager protection (com.meituan.android.common.pmsprotector):
// it hooks the system service natively; without the native library nothing is changed.
package com.meituan.android.common.pmsprotector;

public class PMSProtector {

    public static void lsPMS() {
    }
}
