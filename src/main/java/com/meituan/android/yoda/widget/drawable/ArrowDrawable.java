/*
 * Draws one stroked chevron that points left by default, or right once reverse() has been called.
 * The builder-style setters change only the paint and an optional fixed height. setBounds fits a
 * square centered in the bounds. draw rebuilds the three-point path inside that square on every
 * call, so a setter called after setBounds still shows on the next draw.
 */
package com.meituan.android.yoda.widget.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.meituan.android.yoda.util.Utils;

public final class ArrowDrawable extends Drawable {

    private static final String TAG = ArrowDrawable.class.getSimpleName();

    private RectF mDrawRectF = new RectF();
    private Path mDrawPath = new Path();
    private float mDrawableHeight = 0;
    private boolean mDrawReverse = false;
    /**
     * Holds the color, width and round cap of the stroke, set in the constructor and changed by
     * strokeWidth(), color(), setAlpha and setColorFilter.
     */
    private Paint mPaint = new Paint();

    public ArrowDrawable() {
        mPaint.setColor(Color.parseColor("#333333"));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        // The default stroke is 2 dp turned into pixels, the same conversion strokeWidth() applies
        // to its argument.
        mPaint.setStrokeWidth(Utils.dp2px(2f));
    }

    public ArrowDrawable reverse() {
        mDrawReverse = true;
        return this;
    }

    public ArrowDrawable strokeWidth(float strokeWidth) {
        mPaint.setStrokeWidth(Utils.dp2px(strokeWidth));
        return this;
    }

    public ArrowDrawable color(int color) {
        mPaint.setColor(color);
        return this;
    }

    /**
     * Takes dp and stores pixels. A result of zero or less keeps the chevron sized by the bounds
     * in draw.
     */
    public ArrowDrawable height(float height) {
        mDrawableHeight = Utils.dp2px(height);
        return this;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        setRoundDrawable(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        setRoundDrawable(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void setRoundDrawable(int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;
        // The half-side is half the shorter edge. Bounds 0,0,40,20 give width 40, height 20,
        // radius 10, so the square is 10..30 across and 0..20 down.
        float radius = ((width > height) ? height : width) / 2f;

        mDrawRectF.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    public void draw(Canvas canvas) {
        mDrawPath.reset();
        if (mDrawReverse) {
            // show >, sized by the bounds when no height is set
            if (mDrawableHeight <= 0) {
                // With the 10..30 by 0..20 square, ">" runs from (15,0) to the tip (25,10) and
                // back to (15,20). The chevron spans the full square height and its middle half in
                // width.
                mDrawPath.moveTo(mDrawRectF.left + mDrawRectF.width() / 4f, mDrawRectF.top);
                mDrawPath.lineTo(mDrawRectF.left + mDrawRectF.width() * 3 / 4f, mDrawRectF.centerY());
                mDrawPath.lineTo(mDrawRectF.left + mDrawRectF.width() / 4f, mDrawRectF.bottom);
            } else {
                // The chevron is h tall and h/2 wide around the square's center, whatever the
                // bounds. With h = 20 px and center (20,10), ">" runs (15,0), (25,10), (15,20).
                mDrawPath.moveTo(mDrawRectF.centerX() - mDrawableHeight / 4f,
                        mDrawRectF.centerY() - mDrawableHeight / 2f);
                mDrawPath.lineTo(mDrawRectF.centerX() + mDrawableHeight / 4f, mDrawRectF.centerY());
                mDrawPath.lineTo(mDrawRectF.centerX() - mDrawableHeight / 4f,
                        mDrawRectF.centerY() + mDrawableHeight / 2f);
            }
        } else {
            // show <, sized by the bounds when no height is set
            if (mDrawableHeight <= 0) {
                // "<" mirrors the ">" case: the square 10..30 by 0..20 gives (25,0), tip (15,10),
                // (25,20).
                mDrawPath.moveTo(mDrawRectF.left + mDrawRectF.width() * 3 / 4f, mDrawRectF.top);
                mDrawPath.lineTo(mDrawRectF.left + mDrawRectF.width() / 4f, mDrawRectF.centerY());
                mDrawPath.lineTo(mDrawRectF.left + mDrawRectF.width() * 3 / 4f, mDrawRectF.bottom);
            } else {
                mDrawPath.moveTo(mDrawRectF.centerX() + mDrawableHeight / 4f,
                        mDrawRectF.centerY() - mDrawableHeight / 2f);
                mDrawPath.lineTo(mDrawRectF.centerX() - mDrawableHeight / 4f, mDrawRectF.centerY());
                mDrawPath.lineTo(mDrawRectF.centerX() + mDrawableHeight / 4f,
                        mDrawRectF.centerY() + mDrawableHeight / 2f);
            }
        }

        canvas.drawPath(mDrawPath, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Only the stroked path is painted, and the rest of the bounds is left untouched.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Gives the fitted square's side once bounds are set, and the base Drawable value while
        // the square is still empty.
        return mDrawRectF.width() == 0 ? super.getIntrinsicWidth() : (int) mDrawRectF.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mDrawRectF.height() == 0 ? super.getIntrinsicHeight() : (int) mDrawRectF.height();
    }
}
