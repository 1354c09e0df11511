/*
 * Draws a circular touch ripple on a host view that forwards its onDraw and onTouchEvent calls
 * here. A press records the point and picks a radius that reaches the farthest corner. A
 * ValueAnimator then grows a scale factor, and each frame invalidates the host view so onDraw
 * paints the circle. Flags shared between the touch handling and the animator callbacks decide
 * when the circle stops being drawn.
 */
package com.meituan.android.yoda.widget.tool;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.MotionEvent;
import android.view.View;

public final class RippleHelper {
  private View mTargetView = null;

  private Paint mRipplePaint = new Paint();
  private ValueAnimator mRippleValueAnimator = null;
  private Point mClickPoint = new Point();
  /**
   * The defaults are a duration in milliseconds and a starting fraction of the full radius.
   */
  private int mAnimationDuration = 100;
  private float mStartValue = 0.7f;

  /**
   * True while the circle should be drawn. It is cleared on cancel, on repeat, or when the
   * animation ends with no finger down.
   */
  private boolean mStartRippleAnimation = false;
  private float mRippleFactor = 0f;
  private float mRippleRadius = 0f;
  /**
   * If the animation ends while the finger is still down, the circle stays drawn at full size
   * until release.
   */
  private boolean mTouchDown = false;

  private Animator.AnimatorListener mCallerAnimationListener;

  public RippleHelper(View targetView) {
    mTargetView = targetView;
    mRipplePaint.setColor(Color.parseColor("#F0F0F0"));
    mRipplePaint.setAntiAlias(true);
  }

  public RippleHelper animationTime(int startTime) {
    this.mAnimationDuration = startTime;
    return this;
  }

  public RippleHelper animationStartValue(float startValue) {
    this.mStartValue = startValue;
    return this;
  }

  public RippleHelper setAnimationListener(Animator.AnimatorListener animationListener) {
    mCallerAnimationListener = animationListener;
    return this;
  }

  public void onDraw(Canvas canvas) {
    if (mStartRippleAnimation) {
      canvas.drawCircle(mClickPoint.x, mClickPoint.y, mRippleRadius * mRippleFactor, mRipplePaint);
    }
  }

  /**
   * Always returns false, so the host still handles the event. On release, a finished animation
   * hides the circle here. If it is still running, onAnimationEnd hides it instead.
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      mTouchDown = true;
      startRipple(event.getX(), event.getY());
    } else if (event.getAction() == MotionEvent.ACTION_UP
        || event.getAction() == MotionEvent.ACTION_CANCEL) {
      mTouchDown = false;
      if (mRippleValueAnimator != null && !mRippleValueAnimator.isRunning()) {
        if (mStartRippleAnimation) {
          mStartRippleAnimation = false;
          mTargetView.invalidate();
        }
      }
    }
    return false;
  }

  /**
   * Ends a running animation and drops the animator, the caller's listener and the view reference.
   */
  public void recycle() {
    if (mRippleValueAnimator != null) {
      if (mRippleValueAnimator.isRunning()) {
        mRippleValueAnimator.end();
      }
      mRippleValueAnimator.removeAllUpdateListeners();
      mRippleValueAnimator = null;
    }
    mCallerAnimationListener = null;
    mTargetView = null;
  }

  private void startRipple(float x, float y) {
    if (mRippleValueAnimator != null && mRippleValueAnimator.isRunning()) {
      // 上一次的动画还没完成，放弃本次的执行
      return;
    }
    mClickPoint.set((int) x, (int) y);
    mRippleRadius = (float) calculateRippleRadius();
    // The previous animator's update listeners are removed, so it no longer writes the factor or
    // invalidates the view.
    if (mRippleValueAnimator != null) {
      mRippleValueAnimator.removeAllUpdateListeners();
    }
    // With the default 0.7 and a radius of 170, the drawn radius grows from 119 to 170 px.
    mRippleValueAnimator = ValueAnimator.ofFloat(mStartValue, 1f);
    mRippleValueAnimator.setDuration(mAnimationDuration);
    mRippleValueAnimator.setInterpolator(new LinearOutSlowInInterpolator());
    mRippleValueAnimator.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        mStartRippleAnimation = true;
        if (mCallerAnimationListener != null) {
          mCallerAnimationListener.onAnimationStart(animator);
        }
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        if (!mTouchDown) {
          mStartRippleAnimation = false;
        }
        if (mCallerAnimationListener != null) {
          mCallerAnimationListener.onAnimationEnd(animator);
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        mStartRippleAnimation = false;
        if (mCallerAnimationListener != null) {
          mCallerAnimationListener.onAnimationCancel(animator);
        }
      }

      @Override
      public void onAnimationRepeat(Animator animator) {
        mStartRippleAnimation = false;
        if (mCallerAnimationListener != null) {
          mCallerAnimationListener.onAnimationRepeat(animator);
        }
      }
    });
    mRippleValueAnimator.addUpdateListener(valueAnimator -> {
      mRippleFactor = (float) valueAnimator.getAnimatedValue();
      mTargetView.invalidate();
    });
    mRippleValueAnimator.start();
  }

  /**
   * Returns the distance from the click to the corner diagonally opposite its quarter of the view,
   * so the full-size circle covers the view. Example: in a 200 x 100 view, a click at (50, 20)
   * falls in the top-left quarter, giving sqrt(150² + 80²) = 170.
   */
  private double calculateRippleRadius() {
    if (mClickPoint.x <= mTargetView.getWidth() / 2 && mClickPoint.y <= mTargetView.getHeight() / 2) {
      // 第一象限
      return Math.sqrt(Math.pow(mTargetView.getWidth() - mClickPoint.x, 2)
          + Math.pow(mTargetView.getHeight() - mClickPoint.y, 2));
    } else if (mClickPoint.x >= mTargetView.getWidth() / 2 && mClickPoint.y <= mTargetView.getHeight() / 2) {
      // 第二象限
      return Math.sqrt(Math.pow(mClickPoint.x, 2)
          + Math.pow(mTargetView.getHeight() - mClickPoint.y, 2));
    } else if (mClickPoint.x <= mTargetView.getWidth() / 2 && mClickPoint.y >= mTargetView.getHeight() / 2) {
      // 第三象限
      return Math.sqrt(Math.pow(mTargetView.getWidth() - mClickPoint.x, 2)
          + Math.pow(mClickPoint.y, 2));
    }
    // 第四象限
    return Math.sqrt(Math.pow(mClickPoint.x, 2) + Math.pow(mClickPoint.y, 2));
  }
}
