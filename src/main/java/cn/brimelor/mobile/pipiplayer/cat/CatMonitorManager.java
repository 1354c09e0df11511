/*
 * Acts as a single process-wide reporter. get() returns the holder instance, sendEvent creates the
 * DefaultMonitorService on first use, and send forwards the event's fields to pv4 and then returns
 * the event to the pool.
 */
package cn.brimelor.mobile.pipiplayer.cat;

import android.os.Looper;

import cn.brimelor.mobile.pipiplayer.PipiApp;
import cn.brimelor.mobile.pipiplayer.concurrent.MovieNetExecutor;

public class CatMonitorManager {
    public static CatMonitorManager get() {
        return SingleInstanceHolder.instance;
    }


    private volatile DefaultMonitorService mMonitorService;


    public void sendEvent(ResponseEvent event, int sample) {
        if (mMonitorService == null) {
            mMonitorService = new DefaultMonitorService(PipiApp.getContext(), 12);
        }

        // Calls made on the main thread are moved to MovieNetExecutor so reporting work stays off
        // the UI thread; calls from other threads send inline.
        if (Looper.getMainLooper() == Looper.myLooper()) {    // 如果是在主线程调用，则执行在单独线程池
            MovieNetExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    send(event, sample);
                }
            });
        } else {
            send(event, sample);
        }
    }

    private void send(ResponseEvent event, int sample) {
        mMonitorService.pv4(event.getTime(),
                event.getCommand(),
                event.getNetwork(),
                event.getTunnel(),
                event.getCode(),
                event.getRequestBytes(),
                event.getResponseBytes(),
                event.getResponseTime(),
                "",
                event.getExtra(),
                sample);
        // The event is released only after pv4 has read its fields, so callers must not touch it
        // after sendEvent.
        ResponseEvent.release(event);
    }

    /**
     * Uses the holder idiom: the JVM creates the instance when SingleInstanceHolder is first
     * loaded, which happens on the first get().
     */
    private static class SingleInstanceHolder {
        private static CatMonitorManager instance = new CatMonitorManager();
    }
}
