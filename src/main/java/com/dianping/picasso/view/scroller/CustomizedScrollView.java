/*
 * Builds a scroll container that scrolls on both axes by nesting a HorizontalScrollView, and
 * inside it a FrameLayout, within this vertical NestedScrollView; callers put their content into
 * that FrameLayout. Each axis reports its moves through its own onScrollChanged override. Each
 * override records its own axis's offset in a shared field and reads the other axis's current
 * offset, so every callback carries both coordinates. The single listener gets pixels, while
 * listeners in the list get the same values converted to dp. setContentOffset scrolls each axis on
 * its own view.
 */
package com.dianping.picasso.view.scroller;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.dianping.picasso.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomizedScrollView extends NestedScrollView {

    /**
     * Single listener set through setScrollChangeListener; it receives raw pixel offsets, and
     * setting it again replaces the previous one.
     */
    private NestedScrollView.OnScrollChangeListener mOnScrollChangeListener;
    /**
     * Created on the first addScrollChangeListener call and null until then. Each listener added
     * here is called once per add, so adding the same listener twice calls it twice per scroll.
     */
    private List<NestedScrollView.OnScrollChangeListener> mOnScrollChangeListeners;
    private final HorizontalScrollView mHorizontalScrollView;
    private final FrameLayout mFrameLayout;
    /**
     * Last horizontal offset recorded by the inner view; the vertical callback reports it as the
     * old horizontal value.
     */
    private int mOldScrollX = 0;
    /**
     * Last vertical offset recorded by onScrollChanged below; horizontal callbacks report it as
     * the old vertical value.
     */
    private int mOldScrollY = 0;

    public CustomizedScrollView(Context context) {
        super(context);
        // Stretches the horizontal child to at least the viewport height, even when its content is
        // shorter.
        setFillViewport(true);
        mHorizontalScrollView = new HorizontalScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                mOldScrollX = l;
                if (mOnScrollChangeListener != null) {
                    // The reported old vertical value is the last recorded vertical offset, so on
                    // a purely horizontal move the new and old vertical values are normally equal.
                    mOnScrollChangeListener.onScrollChange(CustomizedScrollView.this, l, CustomizedScrollView.this.getScrollY(), oldl, mOldScrollY);
                }
                if (mOnScrollChangeListeners != null) {
                    for (NestedScrollView.OnScrollChangeListener listener : mOnScrollChangeListeners) {
                        listener.onScrollChange(CustomizedScrollView.this, PicassoUtils.px2dip(getContext(), l), PicassoUtils.px2dip(getContext(), CustomizedScrollView.this.getScrollY()), PicassoUtils.px2dip(getContext(), oldl), PicassoUtils.px2dip(getContext(), mOldScrollY));
                    }
                }
            }
        };
        // The horizontal scroller is the only direct child, which NestedScrollView requires.
        addView(mHorizontalScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mFrameLayout = new FrameLayout(context);
        // WRAP_CONTENT lets the frame grow wider than the viewport, which is what gives the
        // horizontal scroller something to scroll.
        mHorizontalScrollView.addView(mFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        this.mOnScrollChangeListener = onScrollChangeListener;
    }

    public void addScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        if (mOnScrollChangeListeners == null) {
            mOnScrollChangeListeners = new ArrayList<>();
        }

        mOnScrollChangeListeners.add(onScrollChangeListener);
    }

    /**
     * Does nothing if no listener was ever added. List.remove drops only the first matching entry.
     */
    public void removeScrollChangeListener(NestedScrollView.OnScrollChangeListener onScrollChangeListener) {
        if (mOnScrollChangeListeners != null) {
            mOnScrollChangeListeners.remove(onScrollChangeListener);
        }
    }

    public void showIndicator(boolean flag) {
        this.setHorizontalScrollBarEnabled(flag);
        this.setVerticalScrollBarEnabled(flag);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(flag);
        mHorizontalScrollView.setVerticalScrollBarEnabled(flag);
    }

    /**
     * Content must be added to this frame, not to the scroll view itself, or it would not scroll
     * horizontally.
     */
    public FrameLayout getChildFrame(){
        return mFrameLayout;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        mOldScrollY = t;
        if (mOnScrollChangeListener != null) {
            mOnScrollChangeListener.onScrollChange(this, mHorizontalScrollView.getScrollX(), t, mOldScrollX, oldt);
        }
        if (mOnScrollChangeListeners != null) {
            // listeners added via addScrollChangeListener receive offsets in dp
            for (NestedScrollView.OnScrollChangeListener listener : mOnScrollChangeListeners) {
                listener.onScrollChange(this, PicassoUtils.px2dip(getContext(), mHorizontalScrollView.getScrollX()), PicassoUtils.px2dip(getContext(), t), PicassoUtils.px2dip(getContext(), mOldScrollX), PicassoUtils.px2dip(getContext(), oldt));
            }
        }
    }

    public void setContentOffset(final int contentOffsetX, final int contentOffsetY) {
        // Only positive offsets are applied. A value of 0 or below on an axis leaves that axis
        // where it is; it is not reset to the origin.
        if (contentOffsetY > 0) {
            // Deferred with post, so the scroll runs later on the UI thread instead of during the
            // caller's current pass. The outer view only scrolls vertically, so x is fixed at 0.
            this.post(new Runnable() {
                @Override
                public void run() {
                    CustomizedScrollView.this.scrollTo(0, contentOffsetY);
                }
            });
        }
        if (contentOffsetX > 0) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    mHorizontalScrollView.scrollTo(contentOffsetX, 0);
                }
            });
        }
    }
}
