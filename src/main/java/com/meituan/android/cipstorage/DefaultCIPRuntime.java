package com.meituan.android.cipstorage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runtime used when the app gives none: one I/O thread, a small async pool and a timer thread.
 */
class DefaultCIPRuntime implements ICIPRuntime {
    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> daemon(r, "cips-io"));
    private final ExecutorService async = Executors.newFixedThreadPool(2, r -> daemon(r, "cips-async"));
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "cips-timer"));

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    @Override
    public void postIntervalTask(Runnable runnable, long interval, boolean immediate) {
        timer.scheduleAtFixedRate(runnable, immediate ? 0 : interval, interval, TimeUnit.MILLISECONDS);
    }

    @Override
    public void postIOTask(Runnable runnable) {
        io.execute(runnable);
    }

    @Override
    public void postAsyncTask(Runnable runnable) {
        async.execute(runnable);
    }
}
