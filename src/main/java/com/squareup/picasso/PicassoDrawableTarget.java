package com.squareup.picasso;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * A target with no view: the loaded image is handed to
 * {@link #onResourceReady(PicassoDrawable, Picasso.LoadedFrom)}.
 */
public abstract class PicassoDrawableTarget extends SimpleTarget<GlideDrawable> {
    Picasso.LoadedFrom loadedFrom = Picasso.LoadedFrom.NETWORK;

    @Override
    public final void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        onResourceReady(PicassoDrawable.of(resource), loadedFrom);
    }

    public abstract void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from);
}
