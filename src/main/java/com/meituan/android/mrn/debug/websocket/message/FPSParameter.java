package com.meituan.android.mrn.debug.websocket.message;

import android.view.Choreographer;

import com.facebook.react.bridge.ReactContext;

/**
 * The UI frame rate since the last reading, as "ui,js"; the host runs no JS thread, so js is 0.
 */
public class FPSParameter implements Choreographer.FrameCallback {
    private int mFrames;
    private long mStartNanos;

    public FPSParameter(ReactContext reactContext) {
        reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                mStartNanos = System.nanoTime();
                Choreographer.getInstance().postFrameCallback(FPSParameter.this);
            }
        });
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        mFrames++;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public synchronized String getValue() {
        long now = System.nanoTime();
        long elapsed = now - mStartNanos;
        String value = (elapsed <= 0 ? 0 : mFrames * 1000000000L / elapsed) + ",0";
        mFrames = 0;
        mStartNanos = now;
        return value;
    }
}
