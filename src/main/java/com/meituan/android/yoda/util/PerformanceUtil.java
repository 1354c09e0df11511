/*
 * Measures wall-clock milliseconds between calls through one static timestamp shared by all
 * callers, so overlapping measurements overwrite each other.
 */
package com.meituan.android.yoda.util;

/**
 * Yoda耗时统计工具，用于计算组件的耗时时间。
 */
public class PerformanceUtil {

    private static long be;

    /**
     * 记录开始时间，在方法开始处调用。
     */
    public static long perfBe() {
        be = System.currentTimeMillis();
        return be;
    }

    /**
     * 返回距上次记录的耗时并重新记录开始时间，在方法结尾处调用。
     */
    public static long perfAf() {
        // Started at 1000 and ended at 1250, this returns 250, and the next interval starts at
        // about 1250.
        long time = System.currentTimeMillis() - be;
        be = System.currentTimeMillis();
        return time;
    }

}
