/*
 * Base for skeleton-screen animations: the constructor keeps the container, takes the subclass's
 * animator from getAnimator and forwards each frame to onSkeletonAnimUpdate. That method records
 * whatever state onDrawRect then uses for each placeholder rectangle, and start and stop only
 * drive that one animator.
 */
package com.meituan.android.mrn.component.skeleton.anim;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * MrnSkeletonAnim@骨架屏动画
 * <p>
 * MRNKit
 */
public abstract class MrnSkeletonAnim {
    /**
     * 动画器.
     */
    protected ValueAnimator mAnimator;
    /**
     * 骨架屏容器.
     */
    protected View container;

    protected MrnSkeletonAnim(View container) {
        this.container = container;
        // getAnimator runs inside this constructor, before any subclass field initializers, so an
        // implementation must not depend on its own fields and must return non-null, because the
        // listener is added straight away.
        mAnimator = getAnimator();
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onSkeletonAnimUpdate(animation);
            }
        });
    }


    /**
     * 获取动画器.
     *
     * @return 动画器
     */
    protected abstract ValueAnimator getAnimator();

    /**
     * 绘制单位矩形.
     *
     * @param canvas 画布
     * @param rect   矩形区域
     * @param paint  画笔
     */
    public abstract void onDrawRect(Canvas canvas, RectF rect, Paint paint);

    /**
     * 更新Update.
     *
     * @param animation 动画
     */
    protected abstract void onSkeletonAnimUpdate(ValueAnimator animation);

    /**
     * 停止动画.
     */
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * 开始动画.
     *
     * @param startDelay 延迟启动时间
     */
    public void start(long startDelay) {
        // A running animator is left alone, so repeated start calls neither restart it nor change
        // its delay.
        if (mAnimator != null && !mAnimator.isRunning()) {
            mAnimator.setStartDelay(startDelay);
            mAnimator.start();
        }
    }
}
