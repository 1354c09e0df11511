/*
 * Runs submitted Runnables on one shared thread pool, built lazily by the holder class on the
 * first getInstance call. execute hands each task straight to the pool, whose threads are named
 * LogTask #1, #2 and so on.
 */
package com.facebook.react.log;

import com.facebook.common.logging.FLog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LogExecutor implements Executor
{
        private ThreadPoolExecutor mThreadPoolExecutor;
        private static final String TAG = LogExecutor.class.getSimpleName();

        /**
         * Core size is max(2, min(cores - 1, 4)): 8 cores gives min(7, 4) = 4, and 2 cores gives
         * max(2, 1) = 2. Extra tasks wait in the queue first; only when its 128 slots are full
         * does the pool start threads beyond the core count, with no practical upper limit.
         */
        private LogExecutor()
        {
            //线程池，空闲线程30s后释放
            mThreadPoolExecutor = new ThreadPoolExecutor(
                    Math.max(2, Math.min(Runtime.getRuntime()
                                                 .availableProcessors() - 1, 4)),
                    Integer.MAX_VALUE, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(128),//控制队列大小
                    new ThreadFactory(){
                        private final AtomicInteger mCount = new AtomicInteger(1);
                        public Thread newThread(Runnable r)
                        {
                            return new Thread(r, "LogTask #"
                                    + mCount.getAndIncrement());
                        }
                    }, new RejectedExecutionHandler(){
                        // A task the pool refuses is logged at debug level and dropped, neither
                        // run nor thrown to the caller.
                        @Override
                        public void rejectedExecution(Runnable r,
                                                      ThreadPoolExecutor executor)
                        {
                            FLog.d(TAG, "RejectedExecutionHandler rejectedExecution");
                        }
                    });
            // Lets core threads also end after the 30-second idle time, so an idle pool holds no
            // threads at all.
            mThreadPoolExecutor.allowCoreThreadTimeOut(true);

        }

        public void execute(Runnable r)
        {
            mThreadPoolExecutor.execute(r);
        }

        public static LogExecutor getInstance()
        {
            return Instance.sLogExecutor;
        }

        /**
         * JVM class initialization runs once, on first access, so sLogExecutor is built a single
         * time without explicit locking.
         */
        private static class Instance
        {
            private static LogExecutor sLogExecutor = new LogExecutor();
        }



}
