package com.squareup.picasso;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

/**
 * A loaded still image, whose bitmap callers can read.
 */
public class PicassoBitmapDrawable extends PicassoDrawable {

    PicassoBitmapDrawable(GlideBitmapDrawable wrapped) {
        super(wrapped);
    }

    public Bitmap getBitmap() {
        return ((GlideBitmapDrawable) wrapped).getBitmap();
    }
}
