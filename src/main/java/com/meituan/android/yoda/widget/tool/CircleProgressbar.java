/*
 * Shows a spinning progress circle on top of a given ViewGroup, growing it in when refreshing
 * starts and shrinking it out when it stops. create builds the object, and bindViewGroup must come
 * next: it creates the circle view and its FancyProgressDrawable, which the setters and
 * setRefreshing all use. setRefreshing starts one of two scale animations. Both share one end
 * listener, which starts the spinner or hides the view.
 */
package com.meituan.android.yoda.widget.tool;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CircleProgressbar {

    private static final int MAX_ALPHA = 255;

    private FancyProgressDrawable mProgress;
    private boolean mRefreshing = false;
    private CircleImageView mCircleView;
    private Context mContext;
    private Animation mScaleAnimation;
    private Animation mScaleDownAnimation;

    /**
     * At the end of either animation this reads the current mRefreshing flag rather than which
     * animation finished. A grow that ends while still refreshing starts the spinner at full
     * alpha. An animation that ends after refreshing was switched off hides everything through
     * reset.
     */
    private Animation.AnimationListener mRefreshListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mRefreshing) {
                // Make sure the progress view is fully visible
                mProgress.setAlpha(MAX_ALPHA);
                mProgress.start();
            } else {
                reset();
            }
        }
    };

    private CircleProgressbar(Context context) {
        mContext = context;
    }

    public static CircleProgressbar create(Context context) {
        return new CircleProgressbar(context);
    }

    public CircleProgressbar bindViewGroup(ViewGroup viewGroup) {
        return this.bindViewGroup(viewGroup, null);
    }

    /**
     * With null params the circle is added with default params and kept centered by code.
     * Otherwise its placement is left to the given params.
     */
    public CircleProgressbar bindViewGroup(ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        initView(viewGroup, layoutParams);
        return this;
    }

    /**
     * Repeated values are ignored, so calling true twice does not restart the grow. A change
     * starts the 400 ms grow or the 150 ms shrink.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing != mRefreshing) {
            mRefreshing = refreshing;
            if (refreshing) {
                startScaleUpAnimation();
            } else {
                startScaleDownAnimation();
            }
        }
    }

    public CircleProgressbar setCircleColors(int[] colors) {
        mProgress.setColorSchemeColors(colors);
        return this;
    }

    public CircleProgressbar setBackgroundColor(int color) {
        mCircleView.setColor(color);
        return this;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    private void initView(ViewGroup parent, ViewGroup.LayoutParams viewGroupLayoutParams) {
        // The parent must draw itself, which ViewGroups skip by default.
        parent.setWillNotDraw(false);
        mCircleView = new CircleImageView(mContext, 0xFFFAFAFA, 20);
        mProgress = new FancyProgressDrawable(mContext, parent);
        mProgress.setBackgroundColor(0xFFFAFAFA);
        mCircleView.setImageDrawable(mProgress);
        mCircleView.setVisibility(View.GONE);

        // Raises the circle now and after each child is added or removed, so children added later
        // do not cover it. Setting this listener replaces any hierarchy listener the parent
        // already had.
        ViewCompat.setChildrenDrawingOrderEnabled(parent, true);
        bringToFront();
        parent.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parentView, View child) {
                bringToFront();
            }

            @Override
            public void onChildViewRemoved(View parentView, View child) {
                bringToFront();
            }
        });
        if (viewGroupLayoutParams != null) {
            parent.addView(mCircleView, viewGroupLayoutParams);
        } else {
            parent.addView(mCircleView);
            // The post centers the circle once sizes are known, and the layout listener re-centers
            // it after each later layout. Example: a 1080 px parent and a 120 px circle give x =
            // (1080 - 120) / 2 = 480.
            parent.post(() -> {
                mCircleView.setX((parent.getWidth() - mCircleView.getWidth()) / 2);
                mCircleView.setY((parent.getHeight() - mCircleView.getHeight()) / 2);
            });
            parent.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                mCircleView.setX((parent.getWidth() - mCircleView.getWidth()) / 2);
                mCircleView.setY((parent.getHeight() - mCircleView.getHeight()) / 2);
            });
        }
    }

    private void bringToFront() {
        mCircleView.bringToFront();
    }


    /**
     * The animation object is made once and reset on reuse. clearAnimation drops a shrink that may
     * still be running before the grow from scale 0 to 1 starts.
     */
    private void startScaleUpAnimation() {
        mCircleView.setVisibility(View.VISIBLE);
        mProgress.setAlpha(MAX_ALPHA);
        if (mScaleAnimation == null) {
            mScaleAnimation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    setAnimationProgress(interpolatedTime);
                }
            };
            mScaleAnimation.setDuration(400);
            mScaleAnimation.setAnimationListener(mRefreshListener);
        } else {
            mScaleAnimation.reset();
        }
        mCircleView.clearAnimation();
        mCircleView.startAnimation(mScaleAnimation);
    }

    private void startScaleDownAnimation() {
        if (mScaleDownAnimation == null) {
            mScaleDownAnimation = new Animation() {
                @Override
                public void applyTransformation(float interpolatedTime, Transformation t) {
                    // Feeding 1 - interpolatedTime runs the scale from 1 down to 0. The view stays
                    // visible until the shared listener calls reset.
                    setAnimationProgress(1 - interpolatedTime);
                }
            };
            mScaleDownAnimation.setDuration(150);
            mScaleDownAnimation.setAnimationListener(mRefreshListener);
        } else {
            mScaleDownAnimation.reset();
        }
        mCircleView.clearAnimation();
        mCircleView.startAnimation(mScaleDownAnimation);
    }

    /**
     * Returns to the hidden idle state and restores full alpha on both the background and the
     * drawable, so the next show starts opaque.
     */
    private void reset() {
        mCircleView.clearAnimation();
        mProgress.stop();
        mCircleView.setVisibility(View.GONE);
        setColorViewAlpha(MAX_ALPHA);
    }

    private void setAnimationProgress(float progress) {
        ViewCompat.setScaleX(mCircleView, progress);
        ViewCompat.setScaleY(mCircleView, progress);
    }

    private void setColorViewAlpha(int targetAlpha) {
        mCircleView.getBackground().setAlpha(targetAlpha);
        mProgress.setAlpha(targetAlpha);
    }
}
