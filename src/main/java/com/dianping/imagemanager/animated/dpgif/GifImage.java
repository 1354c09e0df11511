package com.dianping.imagemanager.animated.dpgif;

import com.dianping.imagemanager.animated.AnimatedImageFrameInfo;
import com.dianping.imagemanager.animated.AnimatedNativeLoader;

/**
 * An animated image held by the native decoder library that AnimatedNativeLoader loads. Where the
 * library is missing, create throws UnsatisfiedLinkError and the decoder reports an open error.
 */
public class GifImage {
    private long mNativeContext;

    private GifImage(long nativeContext) {
        mNativeContext = nativeContext;
    }

    public static GifImage create(byte[] data) {
        AnimatedNativeLoader.ensureGif();
        return new GifImage(nativeCreate(data));
    }

    public int getWidth() {
        return nativeGetWidth(mNativeContext);
    }

    public int getHeight() {
        return nativeGetHeight(mNativeContext);
    }

    public int getFrameCount() {
        return nativeGetFrameCount(mNativeContext);
    }

    public int[] getFrameDurations() {
        return nativeGetFrameDurations(mNativeContext);
    }

    public int getLoopCount() {
        return nativeGetLoopCount(mNativeContext);
    }

    public GifFrame getFrame(int frameNumber) {
        return new GifFrame(nativeGetFrame(mNativeContext, frameNumber));
    }

    public boolean doesRenderSupportScaling() {
        return false;
    }

    public AnimatedImageFrameInfo getFrameInfo(int frameNumber) {
        GifFrame frame = getFrame(frameNumber);
        try {
            return new AnimatedImageFrameInfo(frameNumber, frame.getXOffset(), frame.getYOffset(),
                    frame.getWidth(), frame.getHeight(),
                    frame.isBlendWithPreviousFrame() ? AnimatedImageFrameInfo.BlendOperation.BLEND_WITH_PREVIOUS
                            : AnimatedImageFrameInfo.BlendOperation.NO_BLEND,
                    AnimatedImageFrameInfo.DisposalMethod.values()[frame.getDisposalMode()]);
        } finally {
            frame.dispose();
        }
    }

    @Override
    public void finalize() {
        if (mNativeContext != 0) {
            nativeDispose(mNativeContext);
            mNativeContext = 0;
        }
    }

    private static native long nativeCreate(byte[] data);

    private static native int nativeGetWidth(long context);

    private static native int nativeGetHeight(long context);

    private static native int nativeGetFrameCount(long context);

    private static native int[] nativeGetFrameDurations(long context);

    private static native int nativeGetLoopCount(long context);

    private static native long nativeGetFrame(long context, int frameNumber);

    private static native void nativeDispose(long context);
}
