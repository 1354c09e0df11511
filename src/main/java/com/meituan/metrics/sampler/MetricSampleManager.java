package com.meituan.metrics.sampler;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.meituan.metrics.Metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Custom FPS samples: frames are counted on the main thread from start to stop, and the frame rate
 * is recorded in the metrics log under the sample's name.
 */
public class MetricSampleManager {
    private static final MetricSampleManager sInstance = new MetricSampleManager();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Touched on the main thread only. */
    private final Map<String, FrameCounter> mCounters = new HashMap<>();

    public static MetricSampleManager getInstance() {
        return sInstance;
    }

    public void startCustomFPS(final String name) {
        mMainHandler.post(() -> {
            if (!mCounters.containsKey(name)) {
                FrameCounter counter = new FrameCounter();
                mCounters.put(name, counter);
                Choreographer.getInstance().postFrameCallback(counter);
            }
        });
    }

    public void stopCustomFPS(final String name) {
        mMainHandler.post(() -> {
            FrameCounter counter = mCounters.remove(name);
            if (counter != null) {
                Choreographer.getInstance().removeFrameCallback(counter);
                Metrics.getInstance().record("fps", name + " " + counter.fps());
            }
        });
    }

    private static class FrameCounter implements Choreographer.FrameCallback {
        private long mFirstFrameNanos;
        private long mLastFrameNanos;
        private int mFrames;

        @Override
        public void doFrame(long frameTimeNanos) {
            if (mFrames++ == 0) {
                mFirstFrameNanos = frameTimeNanos;
            }
            mLastFrameNanos = frameTimeNanos;
            Choreographer.getInstance().postFrameCallback(this);
        }

        double fps() {
            long span = mLastFrameNanos - mFirstFrameNanos;
            return span <= 0 ? 0 : (mFrames - 1) * 1e9 / span;
        }
    }
}
