/*
 * Connects scroll sources to the base scroll handler. onCreate picks a listener by view type: a
 * CustomizedScrollView scroll-change listener, a RecyclerView listener that accumulates offsets,
 * or a view-tree scroll listener that reads offsets from an IXpBinderScrollFactory host or from
 * getScrollX/getScrollY. Every listener forwards absolute offsets and deltas to handleScrollEvent,
 * and the view-tree listener also tracks turns. onDisable repeats the type checks to remove the
 * matching listener, so it relies on the lookups returning the same views as at creation.
 */
package com.dianping.ppbind;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import com.alibaba.android.bindingx.core.PlatformManager;
import com.alibaba.android.bindingx.core.internal.AbstractScrollEventHandler;
import com.dianping.picasso.view.scroller.CustomizedScrollView;
import com.dianping.xpbinderagent.IXpBinderScrollFactory;

public class BinderScrollHandler extends AbstractScrollEventHandler {

    /**
     * Used by both the IXpBinderScrollFactory path and the outer-view fallback; onDisable removes
     * this same instance from the observer.
     */
    private InnerScrollViewListener mScrollViewListener = null;
    private NestedScrollView.OnScrollChangeListener scrollChangeListener = null;

    private InnerRecyclerViewListener mRecyclerViewListener = null;

    public BinderScrollHandler(Context context, PlatformManager platformManager, Object... params) {
        super(context, platformManager, params);
    }

    @Override
    public boolean onCreate(String sourceRef, String token) {
        View sourceView = mPlatformManager.getViewFinder().findViewBy(sourceRef);
        // Second lookup with the flag set returns an inner view. The CustomizedScrollView and
        // RecyclerView checks apply to this inner view, while the factory check applies to the
        // outer view.
        View sourceInnerView = mPlatformManager.getViewFinder().findViewBy(sourceRef, true);
        if (sourceView != null) {

            if (sourceInnerView != null) {

                if (sourceInnerView instanceof CustomizedScrollView) {
                    ((CustomizedScrollView) sourceInnerView).addScrollChangeListener(scrollChangeListener = new InnerNestedScrollViewListener());
                    return true;
                } else if (sourceView instanceof IXpBinderScrollFactory) {
                    // The observer comes from the inner view, but the listener reads offsets from
                    // the outer view through the factory interface.
                    ViewTreeObserver observer = sourceInnerView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        mScrollViewListener = new InnerScrollViewListener(sourceView);
                        observer.addOnScrollChangedListener(mScrollViewListener);
                        return true;
                    }
                    // A dead observer on this path returns false without trying the outer-view
                    // fallback.
                    return false;
                } else if (sourceInnerView instanceof RecyclerView) {
                    ((RecyclerView) sourceInnerView).addOnScrollListener(mRecyclerViewListener = new InnerRecyclerViewListener());
                    return true;
                }

            }
            // fall back to the outer view
            ViewTreeObserver observer = sourceView.getViewTreeObserver();
            // Reached when the inner view is missing or matches none of the three types; listens
            // on the outer view's tree instead.
            if (observer != null && observer.isAlive()) {
                mScrollViewListener = new InnerScrollViewListener(sourceView);
                observer.addOnScrollChangedListener(mScrollViewListener);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDisable(String sourceRef, String token) {
        // The superclass part of disabling runs first, before the listener is looked up and
        // removed.
        super.onDisable(sourceRef, token);


        View sourceView = mPlatformManager.getViewFinder().findViewBy(sourceRef);
        View sourceInnerView = mPlatformManager.getViewFinder().findViewBy(sourceRef, true);
        if (sourceView != null) {

            if (sourceInnerView != null) {
                if (sourceInnerView instanceof CustomizedScrollView) {
                    ((CustomizedScrollView) sourceInnerView).removeScrollChangeListener(scrollChangeListener);
                    // Returns before the fallback, so the observer is not touched for a
                    // CustomizedScrollView.
                    return true;
                } else if (sourceInnerView instanceof RecyclerView) {
                    ((RecyclerView) sourceInnerView).removeOnScrollListener(mRecyclerViewListener);
                } else if (sourceView instanceof IXpBinderScrollFactory) {
                    // Mirrors onCreate by removing from the inner view's observer. In the
                    // RecyclerView branch above there is no return, so control continues to the
                    // outer-view fallback below.
                    ViewTreeObserver observer = sourceInnerView.getViewTreeObserver();
                    if (observer != null && observer.isAlive()) {
                        observer.removeOnScrollChangedListener(mScrollViewListener);
                        return true;
                    }
                    return false;
                }
            }

            // fall back to the outer view
            ViewTreeObserver observer = sourceView.getViewTreeObserver();
            if (observer != null && observer.isAlive()) {
                observer.removeOnScrollChangedListener(mScrollViewListener);
                return true;
            }


        }
        return false;
    }

    @Override
    public void onStart(String sourceRef, String token) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the view-tree listener reference is cleared here; the other two listener fields
        // keep their instances.
        mScrollViewListener = null;
        clearExpressions();
    }


    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityResume() {

    }


    class InnerRecyclerViewListener extends RecyclerView.OnScrollListener {

        /**
         * RecyclerView reports only deltas, so absolute offsets are summed here and clamped at
         * zero. Example: offsetY 10 plus dy -15 gives -5, stored as 0. Turn offsets are always
         * passed as 0.
         */
        int offsetX = 0, offsetY = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            offsetX = offsetX + dx;
            offsetY = offsetY + dy;
            if (offsetX <= 0) offsetX = 0;
            if (offsetY <= 0) offsetY = 0;
            BinderScrollHandler.super.handleScrollEvent(offsetX, offsetY, dx, dy, 0, 0);
        }
    }

    class InnerNestedScrollViewListener implements NestedScrollView.OnScrollChangeListener {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // NestedScrollView supplies current and previous positions, so the deltas are their
            // differences and the turn offsets are 0.
            BinderScrollHandler.super.handleScrollEvent(scrollX, scrollY, scrollX - oldScrollX, scrollY - oldScrollY, 0, 0);
        }
    }

    private class InnerScrollViewListener implements ViewTreeObserver.OnScrollChangedListener {

        /**
         * Last absolute offsets seen; they are compared with the next reading to get dx and dy.
         */
        private int mContentOffsetX = 0;
        private int mContentOffsetY = 0;

        /**
         * Offsets at the last direction turn. mTy moves on each vertical turn, while mTx stays 0,
         * so tx equals the current x offset.
         */
        private int mTx = 0;
        private int mTy = 0;

        /**
         * Previous deltas; only mLastDy takes part in the turn check.
         */
        private int mLastDx = 0;
        private int mLastDy = 0;


        private View mHostView;

        InnerScrollViewListener(View hostView) {
            mHostView = hostView;
        }

        @Override
        public void onScrollChanged() {
            int x, y;
            // Factory hosts supply their own scroll offsets; other views use their scroll
            // position.
            if (mHostView instanceof IXpBinderScrollFactory) {
                x = ((IXpBinderScrollFactory) mHostView).getXPBinderScrollX();
                y = ((IXpBinderScrollFactory) mHostView).getXPBinderScrollY();
            } else {
                x = mHostView.getScrollX();
                y = mHostView.getScrollY();
            }
            int dx = x - mContentOffsetX;
            int dy = y - mContentOffsetY;
            // Unchanged offsets return early, before any state is updated.
            if (x == mContentOffsetX && y == mContentOffsetY) {
                return;
            }
            mContentOffsetX = x;
            mContentOffsetY = y;
            if (dx == 0 && dy == 0) {
                return;
            }
            boolean fireTurnEvent = false;
            // A turn is any vertical delta not in the same direction as the last one, including
            // when either is zero, so the first scroll also counts. Example: y goes 0, 50, 80,
            // then 60: dy -20 against 30 is a turn, mTy becomes 60 and ty is 0; a following 40
            // gives ty -20.
            if (!isSameDirection(dy, mLastDy)) {
                fireTurnEvent = true;
                mTy = mContentOffsetY;
            }
            int tx = mContentOffsetX - mTx;
            int ty = mContentOffsetY - mTy;
            mLastDx = dx;
            mLastDy = dy;

            if (fireTurnEvent) {
                // The turn event fires before the normal scroll event for the same change.
                BinderScrollHandler.super.fireEventByState("turn", mContentOffsetX, mContentOffsetY,
                        dx, dy, tx, ty);
            }
            //fire normal scroll event.
            BinderScrollHandler.super.handleScrollEvent(mContentOffsetX, mContentOffsetY, dx, dy, tx, ty);
        }

        private boolean isSameDirection(int a, int b) {
            // Zero counts as neither direction, so it never matches.
            return ((a > 0 && b > 0) || (a < 0 && b < 0));
        }
    }
}
