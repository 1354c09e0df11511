/*
 * Host-supplied threading hooks: storage code hands runnables here for periodic, IO-bound or
 * general asynchronous execution.
 */
package com.meituan.android.cipstorage;

/**
 * 外部注入的宿主App的接口，宿主App需要向CIPStorage提供线程处理能力
 */
public interface ICIPRuntime {
    /**
     * 指定异步固定间隔执行的任务，异步
     */
    void postIntervalTask(Runnable runnable, long interval, boolean immediate);

    /**
     * 执行IO等耗时任务的处理，异步
     */
    void postIOTask(Runnable runnable);

    void postAsyncTask(Runnable runnable);
}
