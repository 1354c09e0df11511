package com.drarevel.android.image.service.builder;

/**
 * Told when an image load fails or its image is ready. T is the model loaded (e.g. the URL), R
 * the resource it gives (e.g. a Bitmap).
 */
public interface RequestListener<T, R> {
    void onException(Exception e, T model, boolean isFirstResource);

    void onResourceReady(R resource, T model, boolean isFromMemoryCache, boolean isFirstResource);
}
