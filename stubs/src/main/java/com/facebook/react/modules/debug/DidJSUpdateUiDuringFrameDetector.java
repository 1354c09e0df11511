// Stand-in for React Native's detector of frames in which JS changed the UI: it notes (System.nanoTime)
// when the bridge goes idle after a JS batch and when view-hierarchy changes are applied, and tells
// whether either happened within a frame.
package com.facebook.react.modules.debug;

import com.facebook.react.bridge.NotThreadSafeBridgeIdleDebugListener;
import com.facebook.react.uimanager.debug.NotThreadSafeViewHierarchyUpdateDebugListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DidJSUpdateUiDuringFrameDetector implements NotThreadSafeBridgeIdleDebugListener,
        NotThreadSafeViewHierarchyUpdateDebugListener {
    private final List<Long> mTransitionToIdleEvents = new ArrayList<>();
    private final List<Long> mViewHierarchyUpdateFinishedEvents = new ArrayList<>();

    @Override
    public synchronized void onTransitionToBridgeIdle() {
        mTransitionToIdleEvents.add(System.nanoTime());
    }

    @Override
    public synchronized void onTransitionToBridgeBusy() {
    }

    @Override
    public synchronized void onViewHierarchyUpdateFinished() {
        mViewHierarchyUpdateFinishedEvents.add(System.nanoTime());
    }

    /** True if JS finished a batch or the UI applied its changes in [frameStart, frameEnd); drops the events before frameEnd. */
    public synchronized boolean getDidJSHitFrameAndCleanup(long frameStartTimeNanos, long frameEndTimeNanos) {
        boolean hit = hitAndCleanup(mTransitionToIdleEvents, frameStartTimeNanos, frameEndTimeNanos);
        return hitAndCleanup(mViewHierarchyUpdateFinishedEvents, frameStartTimeNanos, frameEndTimeNanos) || hit;
    }

    private static boolean hitAndCleanup(List<Long> events, long start, long end) {
        boolean hit = false;
        for (Iterator<Long> it = events.iterator(); it.hasNext(); ) {
            long time = it.next();
            if (time < end) {
                hit |= time >= start;
                it.remove();
            }
        }
        return hit;
    }
}
