package com.meituan.crashreporter.thread;

/**
 * A job for ThreadManager's background thread. An error in schedule is printed and does not end
 * the thread.
 */
public abstract class Task implements Runnable {

    public abstract void schedule();

    @Override
    public void run() {
        try {
            schedule();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
