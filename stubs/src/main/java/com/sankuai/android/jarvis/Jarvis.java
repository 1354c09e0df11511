// Stand-in for the thread pool SDK (com.sankuai.android.jarvis.Jarvis): one shared background
// thread for serial jobs, a shared pool, and named pools and threads.
package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Jarvis {
    private static ExecutorService serial;

    public static synchronized ExecutorService obtainSerialExecutor() {
        if (serial == null) {
            serial = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "jarvis-serial");
                t.setDaemon(true);
                return t;
            });
        }
        return serial;
    }

    private static ExecutorService shared;

    private static ThreadFactory named(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    public static synchronized ExecutorService obtainExecutor() {
        if (shared == null) {
            shared = Executors.newCachedThreadPool(named("jarvis-shared"));
        }
        return shared;
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(named(name));
    }

    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(named(name));
    }

    public static ExecutorService newFixedThreadPool(String name, int threads) {
        return Executors.newFixedThreadPool(threads, named(name));
    }

    public static Thread newThread(String name, Runnable runnable) {
        Thread t = new Thread(runnable, name);
        t.setDaemon(true);
        return t;
    }
}
