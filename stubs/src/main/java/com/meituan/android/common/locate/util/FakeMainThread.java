// Stand-in for the location SDK's worker thread (com.meituan.android.common.locate.util): one background
// thread with a looper that runs posted work in order.
package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.HandlerThread;

public class FakeMainThread {
    private static FakeMainThread instance;
    private final Handler handler;

    private FakeMainThread() {
        HandlerThread thread = new HandlerThread("locate-fake-main");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized FakeMainThread getInstance() {
        if (instance == null) {
            instance = new FakeMainThread();
        }
        return instance;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
