/*
 * Stand-in for the outside library's com.ryg.expandable.ui.StickyLayout (not served by any registry): a
 * vertical LinearLayout whose first child is a header that collapses as the finger moves up and opens again
 * as it moves down, while the listener says the content below has given up the touch (is at its top).
 */
package com.ryg.expandable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    private OnGiveUpTouchEventListener listener;
    private int originalHeight = -1;
    private float lastY;

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View header = getChildAt(0);
        if (header == null || getChildCount() < 2) {
            return false;
        }
        if (originalHeight < 0) {
            originalHeight = header.getHeight();
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float dy = event.getY() - lastY;
            int height = header.getLayoutParams().height < 0 ? header.getHeight() : header.getLayoutParams().height;
            // Up: collapse an open header; down: open it again once the content is at its top.
            return (dy < 0 && height > 0)
                    || (dy > 0 && height < originalHeight && listener != null && listener.giveUpTouchEvent(event));
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View header = getChildAt(0);
        if (header != null && event.getAction() == MotionEvent.ACTION_MOVE) {
            int height = header.getLayoutParams().height < 0 ? header.getHeight() : header.getLayoutParams().height;
            height = Math.max(0, Math.min(originalHeight, height + (int) (event.getY() - lastY)));
            lastY = event.getY();
            header.getLayoutParams().height = height;
            header.requestLayout();
        }
        return true;
    }
}
