package com.squareup.picasso;

/**
 * A caller's listener of one image request: told of the failure or of the loaded resource.
 * Returning true means the caller has handled it and the target is left alone.
 */
public interface RequestListener<T, R> {

    boolean onException(Exception e, T model, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, boolean isFromMemoryCache, boolean isFirstResource);
}
