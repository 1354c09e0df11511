package com.meituan.android.common.utils.mtguard.MTGLog;

/**
 * Receives the errors that the guard SDK logs.
 */
public interface IMTGuardCrashLogReporter {
    void report(Throwable t);
}
