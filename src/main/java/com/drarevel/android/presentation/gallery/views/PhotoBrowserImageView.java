/*
 * Image view whose setAlpha override does nothing, so setAlpha calls leave its opacity unchanged.
 */
package com.drarevel.android.presentation.gallery.views;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class PhotoBrowserImageView extends AppCompatImageView {
    public PhotoBrowserImageView(Context context) {
        super(context);
    }

    public PhotoBrowserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAlpha(float alpha) {
        //忽略alpha变化
    }
}
