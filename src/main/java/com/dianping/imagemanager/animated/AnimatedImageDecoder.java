package com.dianping.imagemanager.animated;

import android.graphics.Bitmap;

import java.io.InputStream;

/**
 * Decodes the frames of an animated image (GIF or animated WebP) one after another. read returns a
 * status: 0 ok, 1 format error, 2 open error.
 */
public interface AnimatedImageDecoder {
    int getWidth();

    int getHeight();

    int getStatus();

    void advance();

    int getDelay(int n);

    int getNextDelay();

    int getFrameCount();

    int getCurrentFrameIndex();

    void resetFrameIndex();

    int getLoopCount();

    Bitmap getNextFrame();

    int read(InputStream is, int contentLength);

    int read(byte[] data);

    void clear();

    Bitmap getFirstFrame();

    void setFirstFrameCacheKey(String cacheKey);
}
