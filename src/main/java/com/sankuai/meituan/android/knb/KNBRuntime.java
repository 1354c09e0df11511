package com.sankuai.meituan.android.knb;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * KNB's runtime: the application context and the threads that KNB's background work runs on (a pool, and
 * one thread for file work so that file writes keep their order).
 */
public class KNBRuntime {

    private static final KNBRuntime RUNTIME = new KNBRuntime();

    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final ExecutorService ioThread = Executors.newSingleThreadExecutor();
    private volatile Context context;

    public static KNBRuntime getRuntime() {
        return RUNTIME;
    }

    public void setContext(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return context;
    }

    public void executeOnThreadPool(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public boolean executeOnIOThread(Runnable runnable) {
        try {
            ioThread.execute(runnable);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
