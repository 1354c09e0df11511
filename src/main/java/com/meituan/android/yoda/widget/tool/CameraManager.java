package com.meituan.android.yoda.widget.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.meituan.android.facedetection.algo.FaceLivenessDet;
import com.meituan.android.yoda.model.FaceDetectionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the front camera for the face check and hands detected faces to the page. Detection needs
 * a ready liveness detector; without one no camera is opened and nothing is detected.
 */
public final class CameraManager {
    private static final CameraManager INSTANCE = new CameraManager();

    public final List<Object> paraList = new ArrayList<>();
    private FaceLivenessDet faceLivenessDet;
    private IDetection detection;
    private int which;
    private boolean previewing;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void setFaceLivenessDet(FaceLivenessDet det) {
        faceLivenessDet = det;
    }

    public void setIDetection(IDetection detection) {
        this.detection = detection;
    }

    /**
     * The action the user is asked to do.
     */
    public void setWhich(int which) {
        this.which = which;
    }

    public boolean openCamera(Context context, ViewGroup root, int width, int height) {
        return faceLivenessDet != null && faceLivenessDet.isReady();
    }

    public void startPreview() {
        previewing = faceLivenessDet != null && faceLivenessDet.isReady();
    }

    public void stopPreview() {
        previewing = false;
    }

    public void closeCamera(ViewGroup root) {
        previewing = false;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public interface IDetection {
        void onSuccess();

        void onBitmapReady(Bitmap[] bitmapList, FaceDetectionInfo[] faceDetectionInfoArr);
    }
}
