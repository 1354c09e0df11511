package com.dianping.imagemanager.animated.gif;

import android.graphics.Bitmap;

import com.dianping.imagemanager.animated.AnimatedImageDecoder;
import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.cache.memory.ImageMemoryCache;

/**
 * The Java GIF decoder (Glide's), used unless the native decoder is switched on. The first frame is
 * shared through the memory cache under firstFrameCacheKey.
 */
public class GifDecoder extends com.bumptech.glide.gifdecoder.GifDecoder implements AnimatedImageDecoder {
    private String firstFrameCacheKey;
    private Bitmap firstFrame;

    public GifDecoder() {
        super(new BitmapProvider() {
            @Override
            public Bitmap obtain(int width, int height, Bitmap.Config config) {
                return Bitmap.createBitmap(width, height, config);
            }

            @Override
            public void release(Bitmap bitmap) {
            }
        });
    }

    @Override
    public synchronized Bitmap getFirstFrame() {
        if (firstFrame != null) {
            return firstFrame;
        }
        firstFrame = ImageMemoryCache.getInstance().get(firstFrameCacheKey, CacheBucket.DEFAULT, false, true);
        if (firstFrame != null || getFrameCount() <= 0) {
            return firstFrame;
        }
        resetFrameIndex();
        advance();
        Bitmap frame = getNextFrame();
        if (frame != null) {
            firstFrame = frame.copy(Bitmap.Config.ARGB_8888, false);
            ImageMemoryCache.getInstance().put(firstFrameCacheKey, CacheBucket.DEFAULT, firstFrame, true);
        }
        resetFrameIndex();
        return firstFrame;
    }

    @Override
    public void setFirstFrameCacheKey(String cacheKey) {
        firstFrameCacheKey = cacheKey;
    }
}
