package com.meituan.snare;

/**
 * Receives each crash that a handler's strategy lets through.
 */
public interface Reporter {
    void report(ReportData data);
}
