/*
 * RoundImageView variant whose setAlpha override does nothing, so setAlpha calls leave the rounded
 * image's opacity unchanged.
 */
package com.drarevel.android.presentation.gallery.views;

import android.content.Context;
import android.util.AttributeSet;

import com.drarevel.android.common.view.RoundImageView;

public class PhotoBrowserImageViewRadius extends RoundImageView {


    public PhotoBrowserImageViewRadius(Context context) {
        this(context, null);
    }

    public PhotoBrowserImageViewRadius(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAlpha(float alpha) {
        //忽略alpha变化
    }

}
