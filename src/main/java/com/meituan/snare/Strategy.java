package com.meituan.snare;

/**
 * Decides whether one caught crash is reported to a handler.
 */
public interface Strategy {
    boolean needReport(int type, Thread thread, Throwable e, ExceptionHandler handler);
}
