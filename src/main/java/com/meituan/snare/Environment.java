package com.meituan.snare;

/**
 * Collects the state of the app at the moment of a crash, for the report.
 */
public interface Environment {
    EnvironmentData getEnvironment(ExceptionHandler handler);
}
