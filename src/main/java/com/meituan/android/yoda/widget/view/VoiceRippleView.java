/*
 * Draws a stroked circle, centred on the image, whose radius follows reported volume. Each volume
 * callback retargets a 200 ms linear animator from the last target radius to the new one. Every
 * animator frame stores the value and redraws. The circle is drawn only between startAnimation and
 * stopAnimation, because onDraw checks the flag those two set. Radii are kept unconverted and pass
 * through Utils.dp2px only when drawn.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.util.AudioRecorder;
import com.meituan.android.yoda.util.Utils;

public class VoiceRippleView extends BaseImageView implements AudioRecorder.VolumeDBCallback, ValueAnimator.AnimatorUpdateListener
{
  private static final String TAG = "VoicePrintView";
  /**
   * Multiplier from reported volume to target radius: a volume of 50 gives 50 × 1.6 = 80.
   */
  private static final float DB_MAP_DP = 1.6f;
  private boolean isStartAnimaton = false;

  private Paint mPaint;
  private int mLineColor;
  /**
   * Target radius of the latest volume callback; it becomes the start of the next animation.
   */
  private float mRadius = 0f;
  private float mPreRadius = 0f;
  /**
   * Radius of the current animator frame, which onDraw reads.
   */
  private float mCurrentRadius = 0f;
  private ValueAnimator mValueAnimator;
  private long mSampleRate;
  private float mLinewidth = 2;
  private int mColorResId = 0;

  public VoiceRippleView(Context context)
  {
    this(context, null);
  }

  public VoiceRippleView(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public VoiceRippleView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    // This is only a fallback. Once the styled attributes are read, the attribute value replaces
    // it when set.
    mLineColor = 0x2FFFC700;
    // A styled yodaVoiceVerifyRippleColor value wins over the fallback, and recycle follows the
    // single read.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceRippleView, defStyleAttr, 0);
    if (a != null)
    {
      mLineColor = a.getColor(R.styleable.VoiceRippleView_yodaVoiceVerifyRippleColor, mLineColor);
      a.recycle();
    }
    init();
  }

  public void setSampleRate(long paramLong)
  {
    mSampleRate = paramLong;
  }

  public void init()
  {
    mPaint = new Paint(5);
    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setStrokeJoin(Paint.Join.ROUND);
    mPaint.setStrokeCap(Paint.Cap.ROUND);
    // The stroke width is converted once here, so later changes to mLinewidth do not reach the
    // paint.
    mPaint.setStrokeWidth(Utils.dp2px(mLinewidth));
    mPaint.setColor(mLineColor);

    // mRadius is still 0 here, so this animator spans 0 to 0 until onCallback gives it real
    // values.
    mValueAnimator = ValueAnimator.ofFloat(0.0f, mRadius);
    mValueAnimator.setInterpolator(new LinearInterpolator());
    mValueAnimator.setDuration(200L);
    mValueAnimator.addListener(new Animator.AnimatorListener()
    {
      @Override
      public void onAnimationStart(Animator animation)
      {
      }

      @Override
      public void onAnimationEnd(Animator animation)
      {
      }

      @Override
      public void onAnimationCancel(Animator animation)
      {
      }

      @Override
      public void onAnimationRepeat(Animator animation)
      {
      }
    });
    // The view itself receives the frames and stores each value in mCurrentRadius.
    mValueAnimator.addUpdateListener(this);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
  }

  public void startAnimation()
  {
    // The flag is set before invalidate so the next draw includes the circle.
    this.isStartAnimaton = true;
    invalidate();
    this.mValueAnimator.start();
  }

  public void stopAnimation()
  {
    // Volume callbacks that arrive after this still restart the animator, but nothing is drawn
    // while the flag is false.
    this.isStartAnimaton = false;
    invalidate();
    this.mValueAnimator.cancel();
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    int i = getWidth();
    int j = getHeight();
    // The image is drawn first, so the circle sits on top of it.
    super.onDraw(paramCanvas);
    if ((this.isStartAnimaton) && (this.mPaint != null))
      paramCanvas.drawCircle(i / 2.0f, j / 2.0f, Utils.dp2px(this.mCurrentRadius), this.mPaint);
  }

  @Override
  public void onAnimationUpdate(ValueAnimator mValueAnimator)
  {
    this.mCurrentRadius = ((Float)mValueAnimator.getAnimatedValue()).floatValue();
    invalidate();
  }

  @Override
  public void onCallback(final double volume)
  {
    // post runs the retargeting on the view's UI thread, in order with other view work.
    this.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Cancelling first lets setFloatValues replace the range. The new run starts from the
        // previous target, not from the radius drawn when it was cancelled. For example, a target
        // of 40 followed by volume 50 animates from 40 to 80 over 200 ms.
        mValueAnimator.cancel();
        mPreRadius = mRadius;
        mRadius = (float)(volume * DB_MAP_DP);
        mValueAnimator.setFloatValues(mPreRadius, mRadius);
        mValueAnimator.start();
      }
    });
  }
}
