// Stand-in for the shared worker pool (com.sankuai.movie.cachepool.Worker): one lazily made
// background executor; destroy shuts it down so the next use makes a new one.
package com.sankuai.movie.cachepool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Worker {
    private static ExecutorService executor;

    public static synchronized ExecutorService get() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    public static synchronized void destroy() {
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
