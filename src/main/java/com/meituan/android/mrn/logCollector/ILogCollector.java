package com.meituan.android.mrn.logCollector;

/**
 * A worker that collects a log; getLog gives what it collected.
 */
public interface ILogCollector<T> extends IWorker {
    T getLog();
}
