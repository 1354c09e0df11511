package com.squareup.picasso;

import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * One image request: its options, then the view or target it loads into. Runs as a Glide request.
 */
@SuppressWarnings("unchecked")
public class RequestCreator {
    private final DrawableRequestBuilder request;

    RequestCreator(DrawableRequestBuilder request) {
        this.request = request;
    }

    public RequestCreator placeholder(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public RequestCreator error(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public RequestCreator override(int width, int height) {
        request.override(width, height);
        return this;
    }

    public RequestCreator crossFade() {
        request.crossFade();
        return this;
    }

    public RequestCreator skipMemoryCache(boolean skip) {
        request.skipMemoryCache(skip);
        return this;
    }

    public RequestCreator diskCacheStrategy(DiskCacheStrategy strategy) {
        request.diskCacheStrategy(strategy.toGlide());
        return this;
    }

    public void into(ImageView imageView) {
        request.into(imageView);
    }

    public void into(final PicassoDrawableTarget target) {
        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> t, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> t,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                target.loadedFrom = isFromMemoryCache ? Picasso.LoadedFrom.MEMORY : Picasso.LoadedFrom.NETWORK;
                return false;
            }
        }).into(target);
    }

    public void into(final PicassoDrawableImageViewTarget target) {
        request.listener(new RequestListener<Object, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, Object model, Target<GlideDrawable> t, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Object model, Target<GlideDrawable> t,
                                           boolean isFromMemoryCache, boolean isFirstResource) {
                target.loadedFrom = isFromMemoryCache ? Picasso.LoadedFrom.MEMORY : Picasso.LoadedFrom.NETWORK;
                return false;
            }
        }).into(target);
    }
}
