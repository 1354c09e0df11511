/*
 * Contract for producing a bitmap from a source bitmap plus a target width and height.
 */
package com.drarevel.android.image.service.builder;

import android.graphics.Bitmap;

public interface BitmapTransform {
    Bitmap transform(Bitmap originBitmap, int width, int height);
}
