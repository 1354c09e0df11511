// Stand-in for React Native's Choreographer wrapper.
package com.facebook.react.modules.core;

import android.view.Choreographer;

public class ChoreographerCompat {
    private static ChoreographerCompat sInstance;

    public abstract static class FrameCallback implements Choreographer.FrameCallback {
        @Override
        public abstract void doFrame(long frameTimeNanos);
    }

    public static synchronized ChoreographerCompat getInstance() {
        if (sInstance == null) {
            sInstance = new ChoreographerCompat();
        }
        return sInstance;
    }

    public void postFrameCallback(FrameCallback callback) {
        Choreographer.getInstance().postFrameCallback(callback);
    }

    public void postFrameCallbackDelayed(FrameCallback callback, long delayMillis) {
        Choreographer.getInstance().postFrameCallbackDelayed(callback, delayMillis);
    }

    public void removeFrameCallback(FrameCallback callback) {
        Choreographer.getInstance().removeFrameCallback(callback);
    }
}
