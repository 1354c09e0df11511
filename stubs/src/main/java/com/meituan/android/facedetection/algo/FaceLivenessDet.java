/*
 * Stand-in for the face liveness detector SDK (com.meituan.android.facedetection.algo), a device
 * service that no registry serves. This stand-in has no model: it is never ready and detects nothing.
 */
package com.meituan.android.facedetection.algo;

import android.content.Context;

public class FaceLivenessDet {
    private boolean ready;

    /** Loads the detection model; the stand-in has none, so the detector stays not ready. */
    public boolean initDetector(Context context) {
        ready = false;
        return ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void wrapFaceLivenessDetModelUnInit() {
        ready = false;
    }
}
