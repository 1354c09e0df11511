package com.dianping.imagemanager.image.cache.memory;

import android.graphics.Bitmap;

/**
 * A bitmap in the memory cache; isSrcAnimatedImage marks the first frame of a GIF or animated WebP.
 */
class MemoryCacheEntry {
    Bitmap bitmap;
    boolean isSrcAnimatedImage;
}
