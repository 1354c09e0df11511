/*
 * Turns single taps on a CooperateScrollView into synthetic down and up events, sent to whichever
 * child lies under the tap, because the container consumes touches itself. Only onSingleTapUp
 * acts; the other gesture callbacks ignore the event.
 */
package com.drarevel.android.commonview;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 处理cooperateScrollview中的ondown和onclick事件.
 */
class ClickEventDispatchHelper implements GestureDetector.OnGestureListener {

    private CooperateScrollView mCooperateScrollView;
    private GestureDetector mGestureDetector;

    ClickEventDispatchHelper(CooperateScrollView view) {
        mCooperateScrollView = view;
        mGestureDetector = new GestureDetector(mCooperateScrollView.getContext(), this);
    }

    public void onTouchEvent(MotionEvent ev){
        mGestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        View topView = mCooperateScrollView.getChildAt(0);
        View bottomView = mCooperateScrollView.getChildAt(1);
        // bottom is where the top child's visible part ends, because that child is laid out
        // shifted up by contentoffset. Example: top height 1000 and offset 300 give 700. A tap at
        // y 500 goes to the top child at 800, and a tap at 900 goes to the bottom child at 200.
        float bottom = topView.getMeasuredHeight() - mCooperateScrollView.contentoffset;
        float dispatchY;
        View targetView;
        if(e.getY() <= bottom) {
            targetView = topView;
            dispatchY = y  + mCooperateScrollView.contentoffset;
        } else {
            targetView = bottomView;
            dispatchY = y - bottom;
        }
        long downTime = SystemClock.uptimeMillis();
        // The up event is stamped 200 ms after the down event, and both are recycled after
        // dispatch.
        long eventTime = downTime + 200;
        MotionEvent downMotionEvent = MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, dispatchY, 0);
        targetView.dispatchTouchEvent(downMotionEvent);
        MotionEvent upMotionEvent = MotionEvent.obtain(eventTime, eventTime, MotionEvent.ACTION_DOWN, x, dispatchY, 0);
        upMotionEvent.setAction(MotionEvent.ACTION_UP);
        targetView.dispatchTouchEvent(upMotionEvent);
        downMotionEvent.recycle();
        upMotionEvent.recycle();
        return true;
    }
}
