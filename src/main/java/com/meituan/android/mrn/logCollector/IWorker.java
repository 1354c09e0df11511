package com.meituan.android.mrn.logCollector;

/**
 * A piece of work that is started and stopped, and paused and resumed while started.
 */
public interface IWorker {
    void start();

    void stop();

    void pause();

    void resume();

    boolean isWorking();

    boolean isStarted();
}
