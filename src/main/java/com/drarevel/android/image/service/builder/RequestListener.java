package com.drarevel.android.image.service.builder;

/**
 * Told when an image load fails or its image is ready.
 */
public interface RequestListener {
    void onException(Exception e, Object model, boolean isFirstResource);

    void onResourceReady(Object resource, Object model, boolean isFromMemoryCache, boolean isFirstResource);
}
