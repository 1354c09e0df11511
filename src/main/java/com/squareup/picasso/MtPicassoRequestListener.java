package com.squareup.picasso;

import android.view.View;

/**
 * An app-wide observer of image requests, given the view the image was meant for (null when the
 * target has no view) and the name the request was made under.
 */
public interface MtPicassoRequestListener<T, R> {

    void onException(Exception e, T model, View view, String name, boolean isFirstResource);

    void onResourceReady(R resource, T model, View view, boolean isFromMemoryCache, boolean isFirstResource);
}
