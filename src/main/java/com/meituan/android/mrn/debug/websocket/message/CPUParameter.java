package com.meituan.android.mrn.debug.websocket.message;

import android.os.Process;
import android.os.SystemClock;

/**
 * The share of one CPU the process used since the last reading, in percent.
 */
public class CPUParameter {
    private long mLastCpuTime = Process.getElapsedCpuTime();
    private long mLastTime = SystemClock.elapsedRealtime();

    public String getValue() {
        long cpuTime = Process.getElapsedCpuTime();
        long time = SystemClock.elapsedRealtime();
        long elapsed = time - mLastTime;
        String value = elapsed <= 0 ? "0" : String.valueOf(100 * (cpuTime - mLastCpuTime) / elapsed);
        mLastCpuTime = cpuTime;
        mLastTime = time;
        return value;
    }
}
