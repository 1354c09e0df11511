package com.meituan.snare.core;

/**
 * Told of each crash that a catcher catches.
 */
public interface ExceptionListener {
    void onException(Thread thread, Throwable e);
}
