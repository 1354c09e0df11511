/*
 * Draws the base image view's mask and border as rounded rectangles, using a corner radius set in
 * dp.
 */
package com.drarevel.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Rounded rect image.
 */
@Deprecated
public class RoundImageView extends BezelImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The radius is given in dp and stored in px.
     */
    public RoundImageView setRadius(float radius) {
        // Worked example: 8 dp at density 2.0 becomes 16 px; returning this allows calls to be
        // chained.
        this.mRadius = radius * getContext().getResources().getDisplayMetrics().density;
        return this;
    }

    @Override
    protected void drawMaskLayer(Canvas canvas) {
        canvas.drawRoundRect(mBoundsF, mRadius, mRadius, mMaskPaint);
    }

    @Override
    protected void drawBorder(Canvas canvas) {
        canvas.drawRoundRect(mBoundsF, mRadius, mRadius, mBorderPaint);
    }
}
