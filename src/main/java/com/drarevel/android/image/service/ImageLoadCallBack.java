/*
 * Abstract callback for loading an image without a view. Subclasses must handle a Bitmap on
 * success and an Exception on failure.
 */
package com.drarevel.android.image.service;

import android.graphics.Bitmap;

public abstract class ImageLoadCallBack {
    private Object holder;

    @Deprecated
    public void holdObj(Object holder){
        this.holder = holder;
    }

    /**
     * The empty default means subclasses override the start notice only if they need it.
     */
    public void onStartLoad(){

    }

    public abstract void onLoadSuccess(Bitmap bitmap);

    public abstract void onLoadFailed(Exception e);
}
