/*
 * Shimmer effect for skeleton rectangles: an endless 0-to-1 animator stores its fraction and asks
 * the container to redraw, and each onDrawRect call slides a horizontal gradient across the
 * rectangle in proportion to that fraction. Gradients are built once per paint color from the base
 * color and two darker shades, then reused by moving only their local matrix. Rectangles taller
 * than a set share of the screen height are drawn flat.
 */
package com.meituan.android.mrn.component.skeleton.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

/**
 * MrnSkeletonNeonAnim@骨架屏渐变动画
 * <p>
 * MRNKit
 */
public class MrnSkeletonNeonAnim extends MrnSkeletonAnim {
    private Matrix matrix = new Matrix();
    /**
     * One gradient per paint color, sized to the container's measured size when it is first
     * created.
     */
    private SparseArray<LinearGradient> linearGradientSparseArray = new SparseArray<>();
    /**
     * Latest animated fraction, 0 to 1, written by onSkeletonAnimUpdate and read when shifting the
     * gradient.
     */
    private float radio;

    public MrnSkeletonNeonAnim(View container) {
        super(container);
    }

    @Override
    protected ValueAnimator getAnimator() {
        // One sweep every 2.6 s, restarting from 0 until stop cancels it.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(2600);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);

        return valueAnimator;
    }

    @Override
    public void onDrawRect(Canvas canvas, RectF rect, Paint paint) {
        // Integer division: on a 2340-pixel-tall screen anything over 212 px gets no gradient, and
        // clearing the shader stops a gradient set on this paint earlier from being drawn.
        if (rect.height() > getScreenHeight() / 11) {
            // 高度限制 修正高度超过屏幕1/11，渐变效果比较明显 的偏差
            paint.setShader(null);
            return;
        }
        LinearGradient linearGradient = linearGradientSparseArray.get(paint.getColor(), null);
        if (linearGradient == null) {
            linearGradient = new LinearGradient(0, container.getMeasuredHeight(),
                    container.getMeasuredWidth(), container.getMeasuredHeight(),
                    new int[]{paint.getColor(), getColorOffsetResult(paint.getColor(), 1), getColorOffsetResult(paint.getColor(), 2),
                            getColorOffsetResult(paint.getColor(), 2),
                            getColorOffsetResult(paint.getColor(), 1), paint.getColor()}, null, Shader.TileMode.CLAMP);
            // The first draw for a color uses the start position, 1.3 container widths to the
            // left, whatever the current fraction is.
            matrix.setTranslate((float) (-1.3 * container.getMeasuredWidth()), 0);
            linearGradient.setLocalMatrix(matrix);
            paint.setShader(linearGradient);
            linearGradientSparseArray.put(paint.getColor(), linearGradient);
        } else {
            //-1.3 动画起始位置  1.3*2 偏移量  1.3 动画终止位置 目的为了产生持续的无缝动画
            matrix.setTranslate((float) (-1.3 * container.getMeasuredWidth() + 2 * 1.3 * container.getMeasuredWidth() * radio), 0);
            linearGradient.setLocalMatrix(matrix);
            paint.setShader(linearGradient);
        }
    }

    @Override
    protected void onSkeletonAnimUpdate(ValueAnimator animation) {
        this.radio = animation.getAnimatedFraction();
        // postInvalidate may be called off the UI thread; the next draw reads the new fraction.
        container.postInvalidate();
    }

    /**
     * 获取颜色调整结果
     *
     * @param origin 起始颜色
     * @param num    数倍
     * @return 调整颜色 调整结果
     */
    private int getColorOffsetResult(int origin, int num) {
        // Each channel drops by 6 per step, e.g. red 200 with num 2 becomes 188; alpha is forced
        // to opaque, dropping any alpha of origin.
        int offset = 6;
        int red = (Color.red(origin) - offset * num);
        //整体 Color 等于 红绿蓝 三色 叠加之和 （取补法）
        int stepColor = 0X00000000 | (red & 0x000000FF) << 16 | (((Color.green(origin) - offset * num)) & 0x000000FF) << 8 | ((Color.blue(origin) - offset * num) & 0x000000FF);
        return stepColor | 0XFF << 24;
    }

    /**
     * 获取手机屏幕的高
     *
     * @return 手机屏幕高度
     */
    private int getScreenHeight() {
        DisplayMetrics dm = container.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
