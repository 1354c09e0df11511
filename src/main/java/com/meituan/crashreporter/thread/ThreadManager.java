/*
 * Runs tasks on one background HandlerThread through a lazily created singleton. prepare starts
 * the thread, and the next getInstance call after it builds the Handler via init. Until then,
 * postNet and scheduleAtFixedRate silently drop tasks. stop ends the thread, and release also
 * drops the singleton.
 */
package com.meituan.crashreporter.thread;

import android.os.Handler;
import android.os.HandlerThread;

public class ThreadManager {

    private volatile boolean init = false;
    private volatile boolean prepare;

    private HandlerThread handlerThread;
    private Handler backgroundHandler;

    private ThreadManager() {
    }

    public void prepare() {
        handlerThread = new HandlerThread("ThreadManager");
        handlerThread.start();
        prepare = true;
    }

    public void init() {
        // Must follow prepare, since handlerThread is null before it; getLooper blocks until the
        // thread's looper exists.
        backgroundHandler = new Handler(handlerThread.getLooper());
        init = true;
    }

    private static volatile ThreadManager instance;

    public static ThreadManager getInstance() {
        if (instance == null) {
            synchronized (ThreadManager.class) {
                if (instance == null) {
                    instance = new ThreadManager();
                }
            }
        }

        if (instance.prepare && !instance.init) {
            instance.init();
        }

        return instance;
    }

    public void postNet(Task task) {
        if (!init) {
            return;
        }

        if (backgroundHandler == null) {
            return;
        }

        backgroundHandler.post(task);
    }

    public void scheduleAtFixedRate(Task task, final long delay, final long period) {
        if (!init) {
            return;
        }

        if (backgroundHandler == null) {
            return;
        }

        backgroundHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.run();

                // Reposts after the task returns, so the period counts from the end of each run:
                // delay 1000 and period 5000 with a 200 ms task give runs at about 1000, 6200 and
                // 11400 ms.
                backgroundHandler.postDelayed(this, period);
            }
        }, delay);
    }

    public void stop() {
        init = false;
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    public static void release() {
        if (instance != null) {
            instance.stop();
        }

        instance = null;
    }

}
