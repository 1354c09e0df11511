package com.dianping.picassocommonmodules.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The paging list inside LazyViewPager: tells ViewPager-style listeners of page scrolls, selections
 * and scroll states, can be kept from scrolling, and reports a tap (a touch that did not move the
 * list) to its click listener.
 */
public class ScrollPageRecyclerView extends RecyclerView {
    private final List<ViewPager.OnPageChangeListener> pageChangeListeners = new ArrayList<>();
    private View.OnClickListener touchClickListener;
    private boolean disableScroll;
    private int direction;
    private boolean scrolledSinceDown;

    public ScrollPageRecyclerView(Context context) {
        super(context);
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListeners.remove(listener);
    }

    public void notifyListenersOnPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void notifyListenersOnPageSelected(int position) {
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageSelected(position);
        }
    }

    public void notifyListenersOnPageStateChange(int state) {
        for (ViewPager.OnPageChangeListener listener : new ArrayList<>(pageChangeListeners)) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /** LazyViewPager.HORIZONTAL or VERTICAL. */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    public void setOnTouchClickListener(View.OnClickListener listener) {
        this.touchClickListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dx != 0 || dy != 0) {
            scrolledSinceDown = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !disableScroll && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scrolledSinceDown = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP && !scrolledSinceDown && touchClickListener != null) {
            touchClickListener.onClick(this);
        }
        return !disableScroll ? super.onTouchEvent(e) : touchClickListener != null;
    }
}
