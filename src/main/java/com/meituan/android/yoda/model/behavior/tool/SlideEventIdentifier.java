/*
 * Classifies a gesture as a slide or a tap from its DOWN and UP events. DOWN records the raw start
 * point and time; UP decides. A gesture counts as a slide only if it lasted longer than the tap
 * timeout and also moved past the touch slop on either axis. Other actions leave the result
 * unchanged.
 */
package com.meituan.android.yoda.model.behavior.tool;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 滑动事件识别器
 * 1. 根据TOUCH_EVENT中点击事件的最小移动距离和最短的TAP来判断一个事件是DOWN-UP的CLICK事件还是滑动事件
 */
class SlideEventIdentifier {
    private float mStartX;
    private float mStartY;
    private int mTouchSlop = 0;             // 点击事件的最小滑动距离
    private long mStartTime;                // DOWN事件开始的时间
    private boolean isSlideEvent = false;   // 最终是否为滑动事件

    private static final String TAG = SlideEventIdentifier.class.getSimpleName();

    SlideEventIdentifier(Context context) {
        // The slop comes from the application context's ViewConfiguration and is in pixels scaled
        // for the device.
        mTouchSlop = ViewConfiguration.get(context.getApplicationContext()).getScaledTouchSlop();
    }

    /**
     * 刷新isSlideEvent值以供isSlideEvent()使用
     */
    void setTouchEvent(MotionEvent event) {

        // 记录DOWN事件的坐标位置和时间
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Resetting on DOWN keeps a previous gesture's result from carrying into this one.
            isSlideEvent = false;
            mStartX = event.getRawX();
            mStartY = event.getRawY();
            mStartTime = System.currentTimeMillis();
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example with a slop of 24 px: held 300 ms and moved 40 px in X gives a slide, while
            // a fast flick that ends inside the tap timeout is reported as a click even if it
            // moved far.
            isSlideEvent = (System.currentTimeMillis() - mStartTime > ViewConfiguration.getTapTimeout() )
                && (Math.abs(event.getRawX() - mStartX) > mTouchSlop
                || Math.abs(event.getRawY() - mStartY) > mTouchSlop );
        }
    }

    boolean isSlideEvent() {
        return isSlideEvent;
    }
}
