package cn.brimelor.mobile.pipiplayer.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls its OnUITimer on the main thread every interval milliseconds between start() and stop().
 */
public class UITimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private final OnUITimer onUITimer;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (running) {
                onUITimer.onTimer();
                handler.postDelayed(this, interval);
            }
        }
    };

    public UITimer(long interval, OnUITimer onUITimer) {
        this.interval = interval;
        this.onUITimer = onUITimer;
    }

    public void start() {
        if (!running) {
            running = true;
            handler.postDelayed(tick, interval);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public interface OnUITimer {
        void onTimer();
    }
}
