package com.meituan.android.yoda.widget.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A spinning arc on a round background; the arc grows and shrinks while it turns, and takes the
 * next colour of the scheme on every turn.
 */
public class FancyProgressDrawable extends Drawable implements Animatable {

    private static final int TURN_DURATION = 1332;
    private static final float SIZE_DP = 40f;
    private static final float ARC_RADIUS_DP = 8.75f;
    private static final float STROKE_WIDTH_DP = 2.5f;

    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private final float mDensity;
    private final ValueAnimator mAnimator;
    private int[] mColors = {Color.BLACK};
    private int mColorIndex;
    private int mAlpha = 255;
    private float mTurn;

    /**
     * Sized in dp from the parent's display metrics.
     */
    public FancyProgressDrawable(Context context, View parent) {
        mDensity = parent.getResources().getDisplayMetrics().density;
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setStrokeWidth(STROKE_WIDTH_DP * mDensity);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(TURN_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mTurn = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                mColorIndex = (mColorIndex + 1) % mColors.length;
            }
        });
    }

    public void setBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
    }

    public void setColorSchemeColors(int... colors) {
        mColors = colors;
        mColorIndex = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = ARC_RADIUS_DP * mDensity;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), Math.min(bounds.width(), bounds.height()) / 2f,
                mBackgroundPaint);
        mArcBounds.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius,
                bounds.exactCenterX() + radius, bounds.exactCenterY() + radius);
        mArcPaint.setColor(mColors[mColorIndex]);
        mArcPaint.setAlpha(mAlpha);
        float sweep = 20f + 250f * (float) Math.sin(Math.PI * mTurn);
        canvas.drawArc(mArcBounds, 360f * mTurn * 2 - 90f, sweep, false, mArcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mArcPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (SIZE_DP * mDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (SIZE_DP * mDensity);
    }

    @Override
    public void start() {
        mColorIndex = 0;
        mAnimator.start();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
        mTurn = 0f;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
