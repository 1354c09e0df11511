/*
 * Stand-in for the verification SDK's holder of the face detector
 * (com.meituan.android.yoda.fragment.face), which no registry serves. No face SDK is present, so it
 * holds no detector and returns null, which the face page treats as detection unavailable.
 */
package com.meituan.android.yoda.fragment.face;

import com.meituan.android.facedetection.algo.FaceLivenessDet;

public final class FaceDetectorWrapperSingleTon {
    private static final FaceDetectorWrapperSingleTon INSTANCE = new FaceDetectorWrapperSingleTon();

    private FaceDetectorWrapperSingleTon() {
    }

    public static FaceDetectorWrapperSingleTon getInstance() {
        return INSTANCE;
    }

    public FaceLivenessDet getFaceLivenessDet() {
        return null;
    }
}
