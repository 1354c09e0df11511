package com.dianping.imagemanager.animated.dpgif;

import android.graphics.Bitmap;

/**
 * One frame of a GifImage, rendered by the native decoder library.
 */
public class GifFrame {
    private long mNativeContext;

    GifFrame(long nativeContext) {
        mNativeContext = nativeContext;
    }

    public void renderFrame(int width, int height, Bitmap bitmap) {
        nativeRenderFrame(mNativeContext, width, height, bitmap);
    }

    public int getXOffset() {
        return nativeGetXOffset(mNativeContext);
    }

    public int getYOffset() {
        return nativeGetYOffset(mNativeContext);
    }

    public int getWidth() {
        return nativeGetWidth(mNativeContext);
    }

    public int getHeight() {
        return nativeGetHeight(mNativeContext);
    }

    boolean isBlendWithPreviousFrame() {
        return nativeIsBlendWithPreviousFrame(mNativeContext);
    }

    /** 0 keep, 1 to background, 2 to previous (AnimatedImageFrameInfo.DisposalMethod order). */
    int getDisposalMode() {
        return nativeGetDisposalMode(mNativeContext);
    }

    public void dispose() {
        if (mNativeContext != 0) {
            nativeDispose(mNativeContext);
            mNativeContext = 0;
        }
    }

    private static native void nativeRenderFrame(long context, int width, int height, Bitmap bitmap);

    private static native int nativeGetXOffset(long context);

    private static native int nativeGetYOffset(long context);

    private static native int nativeGetWidth(long context);

    private static native int nativeGetHeight(long context);

    private static native boolean nativeIsBlendWithPreviousFrame(long context);

    private static native int nativeGetDisposalMode(long context);

    private static native void nativeDispose(long context);
}
