package com.squareup.picasso;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * Shows a request's placeholder, error image and result in an ImageView; subclasses may take over
 * the result in {@link #onResourceReady(PicassoDrawable, Picasso.LoadedFrom)}.
 */
public class PicassoDrawableImageViewTarget extends ImageViewTarget<GlideDrawable> {
    Picasso.LoadedFrom loadedFrom = Picasso.LoadedFrom.NETWORK;
    private GlideAnimation<? super GlideDrawable> animation;

    public PicassoDrawableImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public final void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
        this.animation = animation;
        onResourceReady(PicassoDrawable.of(resource), loadedFrom);
    }

    public void onResourceReady(PicassoDrawable resource, Picasso.LoadedFrom from) {
        super.onResourceReady(resource, animation);
        resource.setLoopCount(GlideDrawable.LOOP_INTRINSIC);
        resource.start();
    }

    @Override
    protected void setResource(GlideDrawable resource) {
        view.setImageDrawable(resource);
    }
}
