/*
 * Draws a face-detection preview: the camera image shows through a circular window cut out of a
 * solid backdrop, with a tip string above it and a progress arc around the circle. The constructor
 * takes colours from theme attributes and then from the UI config JSON. init then registers the
 * view as its own surface callback. Once surfaceCreated runs, it builds the clip geometry, turns
 * drawing on and attaches the camera to the surface. ValueAnimators drive the progress by writing
 * sweepAngle through onAnimationUpdate and redrawing. setTargetAngle steps toward a value,
 * startFaceDetecAnimation1 runs the first stage, and startFaceDetecAnimation3 finishes at 330
 * degrees.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.R;
import com.meituan.android.yoda.config.ui.UIConfigEntrance;
import com.meituan.android.yoda.util.Utils;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face detection camera surfaceview.
 */
public class CameraSurfacePreview extends AutoFitSurfaceView implements SurfaceHolder.Callback,
        ValueAnimator.AnimatorUpdateListener {
    private static final String TAG = "CameraSurfacePreview";
    private Camera mCamera;
    //从顶部的比例设置
    private float defautROITopMargin = 0.18f;
    //提示提示语到顶部的距离
    private float defaultTextTopMargin = 180;
    /**
     * Circle radius as a fraction of the view width; with 0.44 the circle spans 88% of the width,
     * leaving 6% on each side.
     */
    private float defaultROIRadiusRate = 0.44f;
    private float defaultTextSize = Utils.dp2px(20);
    /**
     * Initial tip text; an empty value makes onDraw skip the text.
     */
    private String mTips = "请眨眼";
    private String textColorString = "#FF000000";
    /**
     * Four colours spread evenly around the sweep gradient; the constructor replaces them from
     * theme attributes or the UI config.
     */
    private int[] gradientColors = new int[]{0xffffd000, 0xffffe82e, 0xffffcd00, 0xffffbd00};
    /**
     * Colour of the backdrop around the circular window; init overrides it with the config's
     * backgroundColor.
     */
    private int backgroundColor = 0xFFFFFFFF;
    private int contentColor = Color.BLACK;

    private SurfaceHolder mSurfaceHolder;

    /**
     * Full-view clip bounds, built in surfaceCreated from the size at that moment.
     */
    private RectF mClipRectBig;


    /**
     * Stroke width of both arcs, also used as OFFSET so the arc rectangle sits outside the
     * circular window.
     */
    private static final float FACE_ANIMATION_STROKE_WIDTH = 20.0f;
    private static final float OFFSET = FACE_ANIMATION_STROKE_WIDTH;

    /**
     * Circle path subtracted from the clip so the backdrop leaves the preview visible; created in
     * surfaceCreated.
     */
    private Path mClipPath;

    /**
     * Single Paint reused for the backdrop, the text and both arcs; each drawing step sets the
     * style, colour and shader it needs.
     */
    private Paint mPaint;
    // 圆弧是否成功
    private boolean isSuccess;
    // 渐变颜色画笔
    private SweepGradient mSweepGradient;
    //渐变的矩形
    private RectF decorArc;
    // 实际使用大小的矩形
    private RectF mRectF = null;
    // 扫过的角度
    private float sweepAngle = 0;
    // 目标角度
    private float targetAngle = 0;
    private float contentFontSize = defaultTextSize;

    /**
     * Current animator, shared by setTargetAngle and the staged animations; a running one makes
     * setTargetAngle return early, and the staged animations cancel it.
     */
    private ValueAnimator mValueAnimator;
    private AtomicBoolean isStartAnimation = new AtomicBoolean(false);

    public CameraSurfacePreview(Context context) {
        super(context);
        // Reading with null attributes takes values from the theme only; any missing value falls
        // back to the built-in colour.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null, R.styleable.CameraSurfacePreview, 0, 0);
        if (a != null) {
            gradientColors = new int[]{
                    a.getColor(R.styleable.CameraSurfacePreview_yodaFaceDetectionFrameGradientColorStart, 0xffffd000),
                    a.getColor(R.styleable.CameraSurfacePreview_yodaFaceDetectionFrameGradientColorQuarter, 0xffffe82e),
                    a.getColor(R.styleable.CameraSurfacePreview_yodaFaceDetectionFrameGradientColorThird, 0xffffcd00),
                    a.getColor(R.styleable.CameraSurfacePreview_yodaFaceDetectionFrameGradientColorEnd, 0xffffbd00)};
            a.recycle();
        }
        //pColor1
        JSONObject uiConfigJson = UIConfigEntrance.get().getUIConfig();
        // The config overrides the theme: a lone pColor1 paints the whole gradient in one colour,
        // and when pColor1 to pColor4 all exist the next block replaces that with four separate
        // stops.
        if (uiConfigJson != null) {
            if (uiConfigJson.has("pColor1")) {
                String pColor1Str = null;
                try {
                    pColor1Str = uiConfigJson.getString("pColor1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A value that fails to parse stays 0, a fully transparent colour.
                int pColor1 = 0;
                if (!TextUtils.isEmpty(pColor1Str)){
                    try {
                        // A bare hex value gets a leading '#', so "FF6600" becomes "#FF6600"
                        // before Color.parseColor.
                        if (!pColor1Str.startsWith("#")) {
                            pColor1Str = "#" + pColor1Str;
                        }
                        pColor1 = Color.parseColor(pColor1Str);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                gradientColors = new int[]{
                        pColor1, pColor1, pColor1, pColor1};
            }
            //pColor1 pColor2 pColor3 pColor4
            if (uiConfigJson.has("pColor1") && uiConfigJson.has("pColor2")
                    && uiConfigJson.has("pColor3") && uiConfigJson.has("pColor4")) {
                String pColor1Str;
                String pColor2Str;
                String pColor3Str;
                String pColor4Str;
                int pColor1 = 0;
                int pColor2 = 0;
                int pColor3 = 0;
                int pColor4 = 0;
                try {
                    pColor1Str = uiConfigJson.getString("pColor1");
                    pColor2Str = uiConfigJson.getString("pColor2");
                    pColor3Str = uiConfigJson.getString("pColor3");
                    pColor4Str = uiConfigJson.getString("pColor4");
                    if (!TextUtils.isEmpty(pColor1Str)){
                        try {
                            if (!pColor1Str.startsWith("#")) {
                                pColor1Str = "#" + pColor1Str;
                            }
                            pColor1 = Color.parseColor(pColor1Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(pColor2Str)){
                        try {
                            if (!pColor2Str.startsWith("#")) {
                                pColor2Str = "#" + pColor2Str;
                            }
                            pColor2 = Color.parseColor(pColor2Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(pColor3Str)){
                        try {
                            if (!pColor3Str.startsWith("#")) {
                                pColor3Str = "#" + pColor3Str;
                            }
                            pColor3 = Color.parseColor(pColor3Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(pColor4Str)){
                        try {
                            if (!pColor4Str.startsWith("#")) {
                                pColor4Str = "#" + pColor4Str;
                            }
                            pColor4 = Color.parseColor(pColor4Str);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any stop left unparsed is 0 here, which is transparent in the gradient.
                gradientColors = new int[]{
                        pColor1, pColor2, pColor3, pColor4};
            }
        }
        init();
    }

    /**
     * Returns the radius rate (0.44 of the view width), not a radius in pixels.
     */
    public float getDefaultROIRadius() {
        return defaultROIRadiusRate;
    }

    public float getDefautROITopMarginRate() {
        return defautROITopMargin;
    }

    /**
     * Left edge of the circle as a fraction of the width: with width 1000, (500 - 440) / 1000 =
     * 0.06. A width of 0 gives 0/0, which is NaN in float arithmetic.
     */
    public float getDefaultROILeftRate() {
        return (getWidth() * 1.0f / 2.0f - getWidth() * defaultROIRadiusRate) / getWidth();
    }

    public String getTips() {
        return mTips;
    }

    /**
     * An unchanged tip redraws at once; a new tip is stored now, but its redraw is posted 200 ms
     * later, so the new text appears after that delay.
     */
    public void setTips(final String tips) {
        Log.d("devtag", "tips = " + tips);
        if (this.mTips.equals(tips)) {
            this.mTips = tips;
            invalidate();
        } else {
            this.mTips = tips;
            postInvalidateDelayed(200);
        }
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
    }

    /**
     * Registers this view as its own surface callback and prepares the shared paint, so
     * surfaceCreated is delivered here when the surface comes up.
     */
    private void init() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        // deprecated setting, but required on Android versions prior to 3.0
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.setSizeFromLayout();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        JSONObject mJsonObject = UIConfigEntrance.get().getUIConfig();
        // A missing '#' is added before parsing; any parse failure resets the backdrop to opaque
        // white.
        if (mJsonObject != null && mJsonObject.has("backgroundColor")) {
            String mBackgroundColor = null;
            try {
                mBackgroundColor = mJsonObject.getString("backgroundColor");
                if (!mBackgroundColor.startsWith("#")) {
                    mBackgroundColor = "#" + mBackgroundColor;
                    backgroundColor = Color.parseColor(mBackgroundColor);
                } else {
                    backgroundColor = Color.parseColor(mBackgroundColor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                backgroundColor = 0xFFFFFFFF;
            }
        }

        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
        // 实心矩形
        mPaint.setStrokeWidth(10);

        initValueAnimator();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // The clip rectangle and path depend on the laid-out size, so they are built here and not
        // in the constructor.
        mClipRectBig = new RectF(0, 0, getWidth(), getHeight());
        mClipPath = new Path();
        // SurfaceView skips onDraw by default; turning drawing on here means onDraw starts only
        // once mClipRectBig and mClipPath exist.
        setWillNotDraw(false);
        try {
            // If no camera was set before this point, the surface comes up with no preview
            // attached, and a later setCamera does not attach it.
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removing the callback here means a surface created again later no longer reaches
     * surfaceCreated on this view.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // empty. Take care of releasing the Camera preview in your activity.
        holder.removeCallback(this);
    }

    /**
     * First stage: sweeps from 0 to 110 degrees over 600 ms with accelerate-decelerate easing,
     * whatever the current arc is.
     */
    public void startFaceDetecAnimation1(final Animator.AnimatorListener listener) {
        startFaceDetecAnimation(0, 110, 600, listener);
    }

    /**
     * Final stage: marks success and sweeps from the current angle to 330 degrees in 100 ms; the
     * end listener then pins the arc at 330.
     */
    public void startFaceDetecAnimation3(final Animator.AnimatorListener listener) {
        isSuccess = true;
        startFaceDetecAnimation(sweepAngle, 330, 100, listener);
    }

    private void startFaceDetecAnimation(final float start, final float end, long duration,
                                         final Animator.AnimatorListener listener) {
        // Cancelling the old animator also runs its end listener, which sets the sweep to 330
        // before the new one starts once success has been marked.
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(duration);
        // With a repeat count of 0 the animation plays once, so the reverse mode never takes
        // effect.
        mValueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mValueAnimator.setRepeatCount(0);

        mValueAnimator.addUpdateListener(this);

        mValueAnimator.start();
        // The caller's listener is added before the internal one, so it is notified first of each
        // event.
        mValueAnimator.addListener(listener);

        mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // ValueAnimator calls onAnimationEnd after onAnimationCancel as well, so a
                // cancelled final stage still leaves the arc at 330 degrees.
                stopFaceDetecAnimatin();
                // the arc ends fully drawn only on success
                if (isSuccess) {
                    sweepAngle = 330;
                }
                invalidate();
                isStartAnimation.set(false);
            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

    }

    /**
     * Cancels the current animator and detaches every update listener, so no further values from
     * it reach sweepAngle; calling it before any animator exists throws a NullPointerException.
     */
    public void stopFaceDetecAnimatin() {
        mValueAnimator.cancel();
        mValueAnimator.removeAllUpdateListeners();
    }

    public void setROI(final float left, final float top, final float right, final float bottom){
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // 背景色
        canvas.save();
        // Backdrop: clip to the view, subtract the circle, then fill, so only the area outside the
        // circle is painted and the camera preview shows inside it.
        canvas.clipRect(mClipRectBig);
        // Circle centre and radius, for width 1000 and height 2000: centre (500, 0.18 * 2000 +
        // 0.44 * 1000 = 800), radius 440.
        mClipPath.addCircle(getWidth() / 2.0f, getHeight() * defautROITopMargin + defaultROIRadiusRate * getWidth(), defaultROIRadiusRate * getWidth(), Path.Direction.CW);
        canvas.clipPath(mClipPath, Region.Op.DIFFERENCE);
        mPaint.setColor(backgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
        canvas.restore();

        // The tip is centred by counting every character as defaultTextSize wide; 3 characters
        // start 1.5 text sizes left of centre, with the baseline 180 px from the top.
        if (!TextUtils.isEmpty(mTips)) {
            mPaint.setTextSize(contentFontSize );
            mPaint.setColor(contentColor);
            float left = getWidth() / 2.0f - mTips.length() * defaultTextSize / 2.0f;
            canvas.drawText(mTips, left, defaultTextTopMargin, mPaint);
        }

        // The gradient and the arc rectangle are built on the first draw from the size at that
        // time and then reused.
        if (mSweepGradient == null) {
            mSweepGradient = new SweepGradient(getWidth() / 2f, this.getHeight() * defautROITopMargin + defaultROIRadiusRate * getWidth(), gradientColors, null);
        }
        if (mRectF == null) {
            float left = getWidth()/2.0f - defaultROIRadiusRate*getWidth();
            float top = this.getHeight()*defautROITopMargin;
            float right = left + defaultROIRadiusRate * getWidth() * 2;
            float bottom = top + defaultROIRadiusRate * getWidth() * 2;
            // Continuing the example: the circle box (60, 360, 940, 1240) widens by OFFSET 20 to
            // (40, 340, 960, 1260), so the arc runs 20 px outside the window edge.
            mRectF = new RectF(left - OFFSET, top - OFFSET, right + OFFSET, bottom + OFFSET);
        }
        // 先画灰色的底
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(FACE_ANIMATION_STROKE_WIDTH);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setShader(null);
        canvas.save();
        // Rotating 90 degrees about the circle centre moves angle 0 from the right side to the
        // bottom, so both arcs start at the bottom and run clockwise, leaving a 30-degree gap.
        canvas.rotate(90, getWidth() / 2.0f, this.getHeight() * defautROITopMargin + defaultROIRadiusRate * getWidth());
        // 画背景圆圈
        mPaint.setColor(0x55000000);
        mPaint.setShader(null);
        // Full 330-degree translucent track that the progress arc fills.
        canvas.drawArc(mRectF, 0, 330, false, mPaint);

        // 画扫描结果的圆圈
        mPaint.setColor(0xff000000);
        // The shader supplies the colour instead of the paint colour; only the paint's opaque
        // alpha still applies.
        mPaint.setShader(mSweepGradient);
        canvas.drawArc(mRectF, 0, sweepAngle, false, mPaint);
        canvas.restore();
        // The shader is cleared so the next backdrop fill uses the plain backdrop colour and not
        // the gradient.
        mPaint.setShader(null);
    }

    /**
     * Steps the arc linearly from its current angle to targetAngle in 200 ms and clears the
     * success flag; the call is dropped while any animator is still running, staged ones included.
     */
    public void setTargetAngle(float targetAngle) {
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            return;
        }
        this.targetAngle = targetAngle;
        isSuccess = false;
        mValueAnimator = ValueAnimator.ofFloat(sweepAngle, targetAngle);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(200);
        this.mValueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // Both end and cancel snap the arc to the target, so it lands on the requested
                // angle even if the animation is interrupted.
                sweepAngle = targetAngle;
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
                sweepAngle = targetAngle;
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }
        });

        mValueAnimator.addUpdateListener(this);

        mValueAnimator.start();
    }

    private void initValueAnimator() {

    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // Every animator shares this listener: it stores the current value as the sweep and
        // redraws.
        sweepAngle = (Float) animation.getAnimatedValue();
        invalidate();
    }

}
