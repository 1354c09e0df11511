/*
 * Replaces RxJava's io and computation schedulers through a hook registered in init. The io
 * scheduler is a cached pool whose daemon threads come from MYRxThreadFactory and raise themselves
 * to foreground priority. The computation scheduler wraps a fixed-size ThreadPoolExecutor over the
 * static queue.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks;

import android.app.Application;
import android.os.Process;

import cn.brimelor.mobile.pipiplayer.luacher.AbstractAppInit;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import rx.Scheduler;
import rx.internal.schedulers.CachedThreadScheduler;
import rx.internal.util.RxThreadFactory;
import rx.plugins.RxJavaPlugins;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

public class RxJavaInit extends AbstractAppInit {

    // Silently drops tasks the computation pool rejects
    private static final RejectedExecutionHandler rejectHandler = (r, executor) -> {

    };

    /**
     * The queue is unbounded, so the computation executor never grows past its core size, and
     * tasks wait here while it runs.
     */
    private static final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    @Override
    public void init(Application application) {
        super.init(application);
        RxJavaPlugins.getInstance().registerSchedulersHook(new RxJavaSchedulersHook() {
            @Override
            public Scheduler getIOScheduler() {
                return new CachedThreadScheduler(new MYRxThreadFactory("MYRxIoScheduler-"));
            }

            @Override
            public Scheduler getComputationScheduler() {
                // One thread per processor, so 8 cores give 8 threads; with core timeout allowed,
                // each thread exits after 10 idle seconds and is recreated on demand.
                int poolSize = Runtime.getRuntime().availableProcessors();
                ThreadPoolExecutor executor = new ThreadPoolExecutor(poolSize, poolSize, 10, TimeUnit.SECONDS, queue, new RxThreadFactory("MYRxComputation-"), rejectHandler);
                executor.allowCoreThreadTimeOut(true);
                return Schedulers.from(executor);
            }
        });
    }

    @Override
    public String tag() {
        return "RxJava Init";
    }

    /**
     * The inherited counter numbers the threads: the first is MYRxIoScheduler-1, the next
     * MYRxIoScheduler-2.
     */
    class MYRxThreadFactory extends AtomicLong implements ThreadFactory {
        private static final long serialVersionUID = -4716064281369245852L;
        private final String prefix;

        MYRxThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(final Runnable r) {
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // This is set inside the new thread because the one-argument
                    // Process.setThreadPriority changes the calling thread's priority.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                    r.run();
                }
            }, prefix + incrementAndGet());
            // Daemon threads do not keep the JVM from exiting.
            t.setDaemon(true);
            return t;
        }
    }
}
