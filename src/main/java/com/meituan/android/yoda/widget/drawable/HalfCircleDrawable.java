/*
 * Draws a loading spinner made of two 140-degree arcs that face each other across the center. Each
 * arc has a short straight tail at its starting end, and the second arc is the first one turned
 * 180 degrees. setBounds stores the full bounds and an inset rectangle. draw works out the first
 * tail from the inset width, mirrors it through the center for the second, and rotates the whole
 * canvas by the current angle. startRotation drives that angle with a repeating animator that
 * invalidates the drawable on each frame, and recycle ends and drops the animator.
 */
package com.meituan.android.yoda.widget.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.interfaces.IFinalizer;
import com.meituan.android.yoda.util.Utils;

public final class HalfCircleDrawable extends Drawable implements IFinalizer {

    private static final String TAG = HalfCircleDrawable.class.getSimpleName();
    /**
     * Divisor for the tail length, which is the inset width over 4, for example 25 px for a 100 px
     * wide inset.
     */
    private static final int Line2WidthPercent = 4; //line length is a quarter of the drawing width
    /**
     * The tail slopes at this angle plus twice the start angle's size: 25 + 2 * 5 = 35 degrees.
     */
    private static final int ANGLE_OFFSET = 25; //Line2 and arc2 offsetAngle

    private float mStrokeWidth = 1;

    private Paint mPaint;
    private float mRotationAngle = 0;

    private RectF mRealRectF = new RectF();
    private RectF mDrawRect = new RectF();
    /**
     * Canvas angles grow clockwise, so -5 starts each arc 5 degrees above the +x axis. A
     * 140-degree sweep then ends at 135 degrees.
     */
    private float mStartAngle = -5;
    private float mSweepAngle = 140;

    private Path mAngle1Path = new Path(); //(startAngle, sweepAngle)
    private Path mAngle2Path = new Path(); //(startAngle+180, sweepAngle)

    private ValueAnimator mValueAnimator;

    /**
     * Inset from the bounds to the arcs. It is 1 dp by default and equals the stroke width after
     * strokeWidth(), so the stroke stays inside the bounds.
     */
    private RectF mDrawablePaddingRect = null;


    public HalfCircleDrawable() {
        // The default 1 is converted with sp2px, while strokeWidth() converts with dp2px.
        mStrokeWidth = Utils.sp2px(mStrokeWidth);
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#06c1ae"));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mStrokeWidth);

        float drawablePadding = Utils.dp2px(1f);
        mDrawablePaddingRect = new RectF(drawablePadding, drawablePadding, drawablePadding, drawablePadding);
    }

    public HalfCircleDrawable strokeWidth(int strokeWidth) {
        mStrokeWidth = Utils.dp2px(strokeWidth);
        mPaint.setStrokeWidth(mStrokeWidth);
        // The new inset only reaches mDrawRect at the next setBounds, so call this before the
        // bounds are set.
        mDrawablePaddingRect = new RectF(mStrokeWidth, mStrokeWidth, mStrokeWidth, mStrokeWidth);
        invalidateSelf();
        return this;
    }

    public HalfCircleDrawable color(int color) {
        mPaint.setColor(color);
        invalidateSelf();
        return this;
    }

    public void startRotation(boolean isStart) {
        // The animator is built once and reused across start and stop calls. After recycle() has
        // cleared it, the next call builds a fresh one.
        if (mValueAnimator == null) {
            mValueAnimator = ValueAnimator.ofFloat(0, 360);
            mValueAnimator.setDuration(700);
            mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mValueAnimator.setRepeatMode(ValueAnimator.RESTART);
            mValueAnimator.setInterpolator(new LinearInterpolator());
            // Each frame stores the angle, from 0 to 360 over 700 ms at a linear rate, and
            // requests a redraw, which draw applies as a canvas rotation.
            mValueAnimator.addUpdateListener(animation -> {
                mRotationAngle = (float) animation.getAnimatedValue();
                invalidateSelf();
            });
        }

        if (isStart) {
            mValueAnimator.start();
        } else {
            mValueAnimator.end();
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        setHalfCircleBounds(left, top, right, bottom);
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        setHalfCircleBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
    }

    private void setHalfCircleBounds(int left, int top, int right, int bottom) {
        mRealRectF.set(left, top, right, bottom);
        mDrawRect.set(left + mDrawablePaddingRect.left, top + mDrawablePaddingRect.top,
                right - mDrawablePaddingRect.right, bottom - mDrawablePaddingRect.bottom);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The pivot is the center of the full bounds. It matches the inset center because all four
        // insets are equal.
        canvas.rotate(mRotationAngle, mRealRectF.centerX(), mRealRectF.centerY());
        // These are the offsets from the right edge and the center to the arc's start point,
        // taking the width as the diameter. For width 100: corner1X = 50 * (1 - cos 5 degrees),
        // about 0.19, and corner1Y = 50 * sin 5 degrees, about 4.36. The height is never used, so
        // the tail meets the arc only when the inset rectangle is square.
        float corner1X = (float) (mDrawRect.width() * (1 - Math.cos(Math.abs(mStartAngle) * Math.PI / 180)) / 2);
        float corner1Y = (float) (mDrawRect.width() * Math.sin(Math.abs(mStartAngle) * Math.PI / 180) / 2);
        // For width 100 the tail is 25 px at 35 degrees: dx = 25 * cos 35 degrees, about 20.48,
        // and dy = 25 * sin 35 degrees, about 14.34.
        float line2DeltaX = (float) (mDrawRect.width() *
                        Math.cos((ANGLE_OFFSET + 2 * Math.abs(mStartAngle)) * Math.PI / 180) / Line2WidthPercent);
        float line2DeltaY = (float) (mDrawRect.width() *
                        Math.sin((ANGLE_OFFSET + 2 * Math.abs(mStartAngle)) * Math.PI / 180) / Line2WidthPercent);
        // The tail ends exactly at the arc's start point (endX, endY) and begins dx to the left
        // and dy below it.
        float startX = mDrawRect.right - corner1X - line2DeltaX;
        float startY = (mDrawRect.centerY() - corner1Y) + line2DeltaY;
        float endX = mDrawRect.right - corner1X;
        float endY = mDrawRect.centerY() - corner1Y;

        //angle1
        mAngle1Path.reset();
        mAngle1Path.moveTo(startX, startY);
        mAngle1Path.lineTo(endX, endY);
        // addArc opens a new contour at the arc start, so the tail and the arc are separate
        // strokes that meet at (endX, endY).
        mAngle1Path.addArc(mDrawRect, mStartAngle, mSweepAngle);
        canvas.drawPath(mAngle1Path, mPaint);

        //angle2
        mAngle2Path.reset();
        // mirrorBasedOnCenter returns one shared Point. p.x and p.y have to be read before the
        // next call, which overwrites them with p1.
        Point p = Point.mirrorBasedOnCenter(startX, startY, mDrawRect.centerX(), mDrawRect.centerY());
        mAngle2Path.moveTo(p.x, p.y);
        Point p1 = Point.mirrorBasedOnCenter(endX, endY, mDrawRect.centerX(), mDrawRect.centerY());
        mAngle2Path.lineTo(p1.x, p1.y);
        // The second arc starts at 175 degrees, 180 degrees past the first one, so with its
        // mirrored tail it is the first shape rotated half a turn.
        mAngle2Path.addArc(mDrawRect, mStartAngle + 180, mSweepAngle);
        canvas.drawPath(mAngle2Path, mPaint);

        canvas.restore();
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
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mRealRectF.width() == 0 ? super.getIntrinsicWidth() : (int) mRealRectF.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return mRealRectF.height() == 0 ? super.getIntrinsicHeight() : (int) mRealRectF.height();
    }

    @Override
    public void recycle() {
        if (mValueAnimator != null) {
            mValueAnimator.end();
            mValueAnimator = null;
        }
    }

    /**
     * Mirroring (x, y) through (cx, cy) gives (2cx - x, 2cy - y), a 180-degree turn. For example,
     * (80, 40) around (50, 50) becomes (20, 60).
     */
    private static class Point { // The mirror point of a point, based on the given center
        private static Point point = new Point();
        float x, y;

        Point set(float x, float y) {
            this.x = x;
            this.y = y;
            return this;
        }

        static Point mirrorBasedOnCenter(float x, float y, float centerX, float centerY) {
            float centerX2 = 2 * centerX;
            float centerY2 = 2 * centerY;
            return point.set(centerX2 - x, centerY2 - y);
        }
    }
}
