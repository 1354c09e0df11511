/*
 * Declares one callback, overflowFD, which receives an int API level.
 */
package com.meituan.crashreporter.interceptor;

public interface MetricsFDInterceptor {

    void overflowFD(int apiLevel);

}
