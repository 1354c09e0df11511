package com.meituan.android.mtplayer.video;

import android.view.View;

/**
 * Works out a display view's size from the video size, sample aspect ratio, rotation and display
 * mode.
 */
final class MeasureHelper {

    private int mVideoWidth;
    private int mVideoHeight;
    private int mVideoSarNum = 1;
    private int mVideoSarDen = 1;
    private int mVideoRotation;
    private int mDisplayMode = IDisplayView.DISPLAY_MODE_FIT_PARENT;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    /**
     * The view's own size comes from the measure specs handed to doMeasure.
     */
    MeasureHelper(View view) {
    }

    void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    void setVideoSampleAspectRatio(int num, int den) {
        if (num > 0 && den > 0) {
            mVideoSarNum = num;
            mVideoSarDen = den;
        }
    }

    void setVideoRotation(int degree) {
        mVideoRotation = degree;
    }

    void setDisplayMode(int displayMode) {
        mDisplayMode = displayMode;
    }

    void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int videoWidth = mVideoWidth * mVideoSarNum / mVideoSarDen;
        int videoHeight = mVideoHeight;
        if (mVideoRotation == 90 || mVideoRotation == 270) {
            int temp = videoWidth;
            videoWidth = videoHeight;
            videoHeight = temp;
        }
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0 && mDisplayMode != IDisplayView.DISPLAY_MODE_FILL_PARENT) {
            int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            boolean videoWider = (long) videoWidth * specHeight > (long) specWidth * videoHeight;
            boolean fitWidth = mDisplayMode == IDisplayView.DISPLAY_MODE_FIT_PARENT ? videoWider : !videoWider;
            if (specHeight == 0 || fitWidth) {
                width = specWidth;
                height = (int) ((long) specWidth * videoHeight / videoWidth);
            } else {
                height = specHeight;
                width = (int) ((long) specHeight * videoWidth / videoHeight);
            }
        }
        mMeasuredWidth = width;
        mMeasuredHeight = height;
    }

    int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
