/*
 * Runs background tasks on one shared thread pool that is created lazily, whose threads are daemon
 * threads and may all end when idle. Each task passed to execute is wrapped so that it raises its
 * worker thread to foreground priority before it runs, and the pool logs each wrapped task before
 * and after it runs. Tasks wait in a queue bounded at 128. Once that queue is full and the thread
 * count has reached its maximum, new tasks are dropped without any error.
 */
package cn.brimelor.mobile.pipiplayer.concurrent;

import android.os.Process;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MovieNetExecutor extends ThreadPoolExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The core size is at least 4 and the maximum is at least 6. For 8 processors the core is 9
     * and the maximum is 16. Because 2n ≥ n+1 for any n ≥ 1, the maximum never falls below the
     * core size, which the superclass constructor requires.
     */
    private static final int CORE_POOL_SIZE = Math.max(4, CPU_COUNT + 1);
    private static final int MAXIMUM_POOL_SIZE = Math.max(6, CPU_COUNT * 2);
    /**
     * This is the number of seconds an idle thread waits for work before it ends. Core threads are
     * allowed to time out too, so the limit applies to every thread.
     */
    private static final int KEEP_ALIVE = 10;
    private static final int WORK_QUEUE_CAPACITY = 128;
    private static final String TAG = "MovieIOExecutor";

    private static final ThreadFactory movieIOThreadFacotory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(final Runnable r) {
            // Thread names carry a counter that starts at 1. As daemon threads, they don't keep
            // the process alive.
            final Thread thread = new Thread(r, "MYExecutor-" + mCount.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    };

    /**
     * Drops a task when it is rejected, for example when the queue is full and the maximum number
     * of threads are busy. The caller gets no exception and the task never runs.
     */
    private static final RejectedExecutionHandler movieIORejectedExecutionHandler = (r, executor) -> {
        // drop
    };

    /**
     * The superclass starts threads beyond the core size only once this bounded queue is full.
     */
    private static final BlockingQueue<Runnable> sMovieIOPoolWorkQueue = new LinkedBlockingQueue<>(WORK_QUEUE_CAPACITY);

    /**
     * The holder class delays building the pool until getInstance first runs. Class initialization
     * ensures it is built only once, even across threads.
     */
    private static class MovieNetExecutorHolder {
        private static final MovieNetExecutor INSTANCE = new MovieNetExecutor();
    }

    private MovieNetExecutor() {
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE, TimeUnit.SECONDS, sMovieIOPoolWorkQueue, movieIOThreadFacotory, movieIORejectedExecutionHandler);
        allowCoreThreadTimeOut(true);
    }

    public static MovieNetExecutor getInstance() {
        return MovieNetExecutorHolder.INSTANCE;
    }

    /**
     * A wrapper is made for every executed task. beforeExecute and afterExecute receive this
     * wrapper, so their log lines show the wrapper's toString rather than the caller's runnable.
     */
    class MovieIORunnable implements Runnable {

        Runnable realRunnable;

        MovieIORunnable(Runnable runnable) {
            realRunnable = runnable;
        }

        @Override
        public void run() {
            // The priority stays on the worker thread after this task ends, so later tasks on that
            // thread also run at it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
            realRunnable.run();
        }
    }

    @Override
    public void execute(Runnable command) {
        // submit, inherited from the superclass, also passes through here, so its future is
        // wrapped as well.
        super.execute(new MovieIORunnable(command));
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        Log.d(TAG,"beforeExecute: "+ r.toString());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        Log.d(TAG,"afterExecute: "+ r.toString());
    }
}
