/*
 * Circular variant of the masked image view. Its mask fills a circle of half the width centered at
 * (width/2, width/2), and the border is stroked just inside that circle.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * 已废弃，不要再使用！
 */
@Deprecated
public class CircleImageView extends BezelImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void drawBorder(Canvas canvas) {
        float radius = getWidth() / 2;
        // Pulling the radius in by half the stroke width keeps the stroke inside the mask circle.
        // Width 100 and thickness 4 give radius 48, so the stroke covers 46 to 50.
        canvas.drawCircle(radius, radius, radius - mBorderThickness / 2f, mBorderPaint);
    }

    @Override
    protected void drawMaskLayer(Canvas canvas) {
        float radius = getWidth() / 2;
        canvas.drawCircle(radius, radius, radius, mMaskPaint);
    }

}
