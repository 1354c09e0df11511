package com.dianping.imagemanager.utils;

import android.graphics.Bitmap;

/**
 * Changes a decoded bitmap before it is cached and delivered. tag names the change, so processed
 * and plain copies get different cache keys.
 */
public interface ImageProcessor {
    String tag();

    Bitmap doPostProcess(Bitmap bitmap);
}
