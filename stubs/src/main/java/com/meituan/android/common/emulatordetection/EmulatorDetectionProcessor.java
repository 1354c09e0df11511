// Stand-in for the guard SDK's emulator check (com.meituan.android.common.emulatordetection):
// a device service; reports no emulator found (0).
package com.meituan.android.common.emulatordetection;

public class EmulatorDetectionProcessor {

    public static int getIsEmulator() {
        return 0;
    }
}
