package com.squareup.picasso;

import com.bumptech.glide.request.target.SquaringDrawable;

/**
 * Shows a nearly square image as an exact square of the given side.
 */
public class PicassoSquaringDrawable extends PicassoDrawable {

    public PicassoSquaringDrawable(PicassoDrawable drawable, int side) {
        super(new SquaringDrawable(drawable, side));
    }
}
