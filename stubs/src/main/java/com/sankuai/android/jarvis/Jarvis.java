// Stand-in for the thread pool SDK (com.sankuai.android.jarvis.Jarvis): one shared background
// thread for serial jobs.
package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
}
