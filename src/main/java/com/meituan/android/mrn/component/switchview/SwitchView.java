/*
 * Draws a toggle switch on the canvas and animates it with two float values: ratio drives the
 * track color, thumb position and hiding of the white inner shape, while subRatio (copied into
 * crossRatio) stretches the thumb while the finger is down. Touch down starts the press animation
 * and touch up starts the main animation. When the main one ends, setValue flips value and snaps
 * all three values to the new state, then a topChange event carrying value is sent to React
 * Native. Setters called by the view manager change state without animating.
 */
package com.meituan.android.mrn.component.switchview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class SwitchView extends View {

  private static final String COLOR_BACKGROUND = "#E5E5E5"; //background未选中颜色
  private static final String COLOR_ON_BACKGROUND = "#2A99F1"; //background选中颜色
  private static final String COLOR_THUMB = "#FFFFFF"; //圆点颜色

  private static final float RADIUS_DP = 13.5f; // 圆角半径
  private static final float INNER_GAP_DP = 0.5f; //边框宽度
  private static final float OUTER_GAP_DP = 2f; //圆点外侧间距
  private static final int WIDTH_DP = 51; // 宽
  private static final int HEIGHT_DP = 31;  //高

  private static final long MAIN_ANIM_DURATION = 220; //主动画时长
  private static final long SUB_ANIM_DURATION = 215; //副动画时长

  /**
   * 0 draws the off state and 1 the on state; setValue snaps it to one end.
   */
  private float ratio = 0; //主动画值
  private float subRatio = 0; //副动画值

  private float crossRatio = 0; //外侧小圆点位移值

  private boolean value; // 开关值
  private boolean disabled; // 开关可用性状态
  private int backgroundColor = Color.parseColor(COLOR_BACKGROUND); //background未选中颜色
  private int onBackgroundColor = Color.parseColor(COLOR_ON_BACKGROUND); //background选中颜色
  private int thumbColor = Color.parseColor(COLOR_THUMB); //圆点颜色

  private int width = dp2px(WIDTH_DP);
  private int height = dp2px(HEIGHT_DP);
  private int outerGap = dp2px(OUTER_GAP_DP);
  private int radius = dp2px(RADIUS_DP);
  private int innerGap = dp2px(INNER_GAP_DP);

  private ValueAnimator subAnimator;
  private ValueAnimator mainAnimator;

  private Paint mPaint;
  private RectF mRectF;
  private Path mPath;

  public SwitchView(Context context) {
    super(context);
    mPaint = new Paint();
    mRectF = new RectF();
    mPath = new Path();
    // Software layer so the thumb's setShadowLayer shadow is drawn; hardware rendering ignores
    // shadows on shapes on older Android versions.
    setLayerType(LAYER_TYPE_SOFTWARE, mPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Always 51 by 31 dp; the parent's measure specs are ignored.
    setMeasuredDimension(dp2px(WIDTH_DP), dp2px(HEIGHT_DP));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // 绘制背景
    mPaint.reset();
    mPaint.setAntiAlias(true);
    // Halfway through turning on with the default colors, the track is rgb(135, 191, 235).
    mPaint.setColor(transColor(backgroundColor, onBackgroundColor, ratio));
    mRectF.left = 0;
    mRectF.top = 0;
    mRectF.right = width;
    mRectF.bottom = height;
    canvas.drawRoundRect(mRectF, dp2px(HEIGHT_DP / 2f), dp2px(HEIGHT_DP / 2f), mPaint);

    // 绘制芯片
    canvas.save();
    float scaleRatio = 1.5f;
    // The inner shape is scaled by ratio when on and by subRatio when off, around a point right of
    // centre; at 1 its height is zero, so it disappears.
    canvas.scale(1 - (value ? ratio : subRatio) / scaleRatio, 1 - (value ? ratio : subRatio), width * 0.66f, height * 0.5f);
    mPaint.reset();
    mPaint.setAntiAlias(true);
    mPaint.setColor(Color.WHITE);
    mPath.reset();
    // A flat left end, straight top and bottom, and a half-circle on the right.
    mPath.moveTo(dp2px(RADIUS_DP + 2), outerGap);
    mPath.lineTo(dp2px(WIDTH_DP - RADIUS_DP - 2), outerGap);
    mRectF.left = dp2px(WIDTH_DP - HEIGHT_DP + OUTER_GAP_DP);
    mRectF.top = outerGap;
    mRectF.right = dp2px(WIDTH_DP - OUTER_GAP_DP);
    mRectF.bottom = dp2px(HEIGHT_DP - OUTER_GAP_DP);
    mPath.addArc(mRectF, -90, 180);
    mPath.lineTo(dp2px(RADIUS_DP + 2), dp2px(HEIGHT_DP - OUTER_GAP_DP));
    mPath.lineTo(dp2px(RADIUS_DP + 2), outerGap);
    mPath.close();
    canvas.drawPath(mPath, mPaint);
    canvas.restore();

    // 绘制小圆点
    mPaint.reset();
    mPaint.setAntiAlias(true);
    mPaint.setColor(thumbColor);
    mPaint.setStyle(Paint.Style.FILL);
    float scaleCircleRatio = 20;
    // The thumb spans 27 dp and slides 20 dp as ratio goes 0 to 1, from 2-29 dp to 22-49 dp; while
    // pressed it stretches by up to half the radius, 6.75 dp, rightwards when off and leftwards
    // when on.
    mRectF.left = dp2px(OUTER_GAP_DP + scaleCircleRatio * ratio  - (value ? ratio * (1 - crossRatio) * RADIUS_DP / 2 : 0));
    mRectF.top = outerGap;
    mRectF.right = dp2px(HEIGHT_DP - OUTER_GAP_DP + scaleCircleRatio * ratio  + (value ? 0 : (1 - ratio) * crossRatio * RADIUS_DP / 2));
    mRectF.bottom = dp2px(HEIGHT_DP - OUTER_GAP_DP);
    // Shadow is blurred and offset downward by the outer gap.
    mPaint.setShadowLayer(outerGap, 0, outerGap, Color.parseColor("#4c000000"));
    canvas.drawRoundRect(mRectF, radius, radius, mPaint);

    // Only a white thumb gets the light gray outline, drawn over the same rectangle.
    if (thumbColor == Color.parseColor("#FFFFFF")) {
      mPaint.reset();
      mPaint.setAntiAlias(true);
      mPaint.setColor(Color.parseColor("#E5E5E5"));
      mPaint.setStrokeWidth(innerGap);
      mPaint.setStyle(Paint.Style.STROKE);
      canvas.drawRoundRect(mRectF, radius, radius, mPaint);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false leaves a disabled switch's events unconsumed.
    if (this.disabled) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (subAnimator == null || !subAnimator.isRunning()) {
          startSubAnim();
        }
        return true;
      case MotionEvent.ACTION_UP:
        // Returning true on ACTION_DOWN lets ACTION_UP arrive here; a running main animation is
        // not interrupted, so an UP during it starts nothing.
        if (mainAnimator == null || !mainAnimator.isRunning()) {
          startMainAnim();
        }
        return true;
      case MotionEvent.ACTION_CANCEL:
        break;
    }
    return super.onTouchEvent(event);
  }

  // 主动画：切换状态
  private void startMainAnim() {
    if (mainAnimator != null) {
      mainAnimator.cancel();
    }
    // Runs from wherever ratio is now toward the opposite state, 220 ms, decelerating.
    mainAnimator = ValueAnimator.ofFloat(ratio, value ? 0 : 1);
    mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        ratio = (float) animator.getAnimatedValue();
        invalidate();
      }
    });
    // Also runs when the animator is cancelled, since ValueAnimator.cancel ends it;
    // setValue(!value) snaps the ratios before the event reports the new value.
    mainAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        setValue(!value);
        sendNativeMessage();
      }
    });
    mainAnimator.setDuration(MAIN_ANIM_DURATION);
    mainAnimator.setInterpolator(new DecelerateInterpolator());
    mainAnimator.start();
  }

  private void stopMainAnim() {
    if (mainAnimator != null) {
      mainAnimator.cancel();
    }
  }

  //副动画：小圆点变化
  private void startSubAnim() {
    if (subAnimator != null) {
      subAnimator.cancel();
    }
    // Runs toward the opposite state, 0 to 1 when off and 1 to 0 when on.
    subAnimator = ValueAnimator.ofFloat(subRatio, value ? 0 : 1);
    subAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animator) {
        subRatio = (float) animator.getAnimatedValue();
        crossRatio = subRatio;
        invalidate();
      }
    });
    subAnimator.setDuration(SUB_ANIM_DURATION);
    subAnimator.setInterpolator(new DecelerateInterpolator());
    subAnimator.start();
  }

  private void stopSubAnim() {
    if (subAnimator != null) {
      subAnimator.cancel();
    }
  }

  /**
   * Truncates toward zero: at density 2.75, 13.5 dp becomes 37 px.
   */
  private int dp2px(float dpValue) {
    float density = this.getContext().getResources().getDisplayMetrics().density;
    return (int) (dpValue * density);
  }

  /**
   * Straight per-channel interpolation; the alpha of both inputs is dropped and the result is
   * opaque.
   */
  private int transColor(int from, int to, float ratio) {
    int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * ratio);
    int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * ratio);
    int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * ratio);
    return Color.rgb(r, g, b);
  }

  // 切换状态时发送消息给RN方
  private void sendNativeMessage() {
    WritableMap event = Arguments.createMap();
    event.putBoolean("value", value);
    // The cast needs a view created with a ReactContext, as the view manager does; the event goes
    // to the JS component with this view's id.
    ReactContext reactContext = (ReactContext) getContext();
    reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "topChange", event);
  }

  // 方法：外部设置开关状态
  public void setValue(boolean newValue) {
    // Snaps without animation; called for the JS prop and at the end of the main animation.
    value = newValue;
    ratio = newValue ? 1 : 0;
    subRatio = newValue ? 1 : 0;
    crossRatio = newValue ? 1 : 0;
    invalidate();
  }

  // 方法：外部设置disabled值
  public void setDisabled(boolean newDisabled) {
    // Disabled shows only as alpha 0.3; onTouchEvent checks the flag.
    disabled = newDisabled;
    setAlpha(newDisabled ? 0.3f : 1.0f);
  }

  // 方法：外部设置background颜色
  public void setTintColor(Integer newColor){
    // A null color, e.g. from an unset prop, keeps the current one.
    if (newColor == null) {
      return;
    }
    backgroundColor = newColor;
    invalidate();
  }

  // 方法：外部设置选中background颜色
  public void setOnTintColor(Integer newColor){
    if (newColor == null) {
      return;
    }
    onBackgroundColor = newColor;
    invalidate();
  }

  // 方法：外部设置圆点颜色
  public void setThumbTintColor(Integer newColor){
    if (newColor == null) {
      return;
    }
    thumbColor = newColor;
    invalidate();
  }
}
