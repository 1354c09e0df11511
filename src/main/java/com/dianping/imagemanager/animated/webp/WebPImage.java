package com.dianping.imagemanager.animated.webp;

import com.dianping.imagemanager.animated.AnimatedImageFrameInfo;
import com.dianping.imagemanager.animated.AnimatedNativeLoader;

/**
 * An animated image held by the native decoder library that AnimatedNativeLoader loads. Where the
 * library is missing, create throws UnsatisfiedLinkError and the decoder reports an open error.
 */
public class WebPImage {
    private long mNativeContext;

    private WebPImage(long nativeContext) {
        mNativeContext = nativeContext;
    }

    public static WebPImage create(byte[] data) {
        AnimatedNativeLoader.ensureWebp();
        return new WebPImage(nativeCreate(data));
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

    public WebPFrame getFrame(int frameNumber) {
        return new WebPFrame(nativeGetFrame(mNativeContext, frameNumber));
    }

    public boolean doesRenderSupportScaling() {
        return false;
    }

    public AnimatedImageFrameInfo getFrameInfo(int frameNumber) {
        WebPFrame frame = getFrame(frameNumber);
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
