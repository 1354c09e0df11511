/*
 * Circular variant of the masked image view. The mask is a filled circle and the border a stroked
 * circle on the same radius, both shrunk by the border thickness.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 已废弃，不要再使用！
 */
@Deprecated
public class CircleBorderImageView extends BezelImageView {

    public CircleBorderImageView(Context context) {
        this(context, null);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleBorderImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawBorder(Canvas canvas) {
        // The radius uses integer division: width 100 and thickness 4 give 48, so the stroke's
        // center line sits 2 px inside the edge.
        canvas.drawCircle(getWidth() / 2, getWidth() / 2, (getWidth() - mBorderThickness) / 2, mBorderPaint);
    }

    @Override
    protected void drawMaskLayer(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, (getWidth() - mBorderThickness) / 2, mMaskPaint);
    }
}
