/*
 * Stacks two scrollable children vertically and splits one drag or fling between moving the seam
 * between them and scrolling each child internally. contentoffset is how far the top child is
 * pushed up, kept between 0 and its measured height, and onLayout places both children from it.
 * Each vertical delta is routed through three cases: the top child can still scroll down, the seam
 * is free to move, or the bottom child takes the scroll. Touches never reach children through
 * super; taps reach them only through ClickEventDispatchHelper.
 */
package com.drarevel.android.commonview;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * 1. 根据其中内容动态决定用户的滑动是由谁来响应
 * 2. 具有惯性滑动功能
 */

public class CooperateScrollView extends RelativeLayout {

    public static final int STOP_SCROLL = 0;
    public static final int ON_SCROLL = 1;
    public static final int BEGIN_SCROLL = 2;

    private boolean isMeasured = false;                             // 尺寸是否已经确定
    private View topView;
    private View bottomView;

    /**
     * 0 shows the top child in full, and the top child's height shows only the bottom child.
     * ClickEventDispatchHelper reads this to map taps.
     */
    protected float contentoffset = 0;
    private boolean isFlinging = false;
    private boolean isReady = true;
    private OnScrollListener onScrollListener;

    private float mLastY;
    private int mViewWidth;
    private int lastScrollState = 0;
    private int currentScrollState = 0;

    private Scroller mScroller;
    private VelocityTracker vt;
    private int mMaximumVelocity;
    private int mMinVelocity;
    private int lastflingY = 0;

    private IScrollOperation mTopViewScrollOpt;
    private IScrollOperation mBottomViewScrollOpt;

    private ClickEventDispatchHelper mClickEventDispatchHelper;

    public CooperateScrollView(Context context) {
        this(context, null);
    }

    public CooperateScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mClickEventDispatchHelper = new ClickEventDispatchHelper(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While not ready, every touch is swallowed with no scrolling or tap handling.
        if (!isReady) {
            return true;
        }
        mClickEventDispatchHelper.onTouchEvent(ev);
        int lastContentOffset = (int) contentoffset;
        float dy;

        if (vt == null) {
            vt = VelocityTracker.obtain();
        }

        vt.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isFlinging) {
                    resetFling();
                }
                vt.clear();
                vt.addMovement(ev);
                mClickEventDispatchHelper.onDown(ev);
                break;
            case MotionEvent.ACTION_UP:
                currentScrollState = STOP_SCROLL;
                onFling();
                break;
            case MotionEvent.ACTION_MOVE:
                // The first move after a stop reports BEGIN_SCROLL and later moves report
                // ON_SCROLL. The listener hears only changes.
                currentScrollState = lastScrollState == STOP_SCROLL ? BEGIN_SCROLL : ON_SCROLL;
                dy = ev.getY() - mLastY;
                //根据触摸点的逻辑位置确定来源于哪个view的哪块区域
                if (isStep1()) {
                    onMoveStep1(dy);
                } else if (isStep2()) {
                    onMoveStep2(dy);
                } else {
                    onMoveStep3(dy);
                }
                break;
        }
        if (lastContentOffset != (int) contentoffset) {
            requestLayout();
        }
        // mLastY is updated on every event, so the first move is measured from the down position.
        mLastY = ev.getY();
        if (onScrollListener != null) {
            if (currentScrollState != lastScrollState) {
                onScrollListener.onScrollStateChange(currentScrollState);
            }
        }
        lastScrollState = currentScrollState;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children 0 and 1 and their adapters are captured once. ScrollOperationFactory throws if
        // either child has an unsupported type.
        if (!isMeasured) {
            isMeasured = true;
            mViewWidth = getMeasuredWidth();
            topView = getChildAt(0);
            bottomView = getChildAt(1);
            mTopViewScrollOpt = ScrollOperationFactory.getOperation(topView);
            mBottomViewScrollOpt = ScrollOperationFactory.getOperation(bottomView);
        }
        fixOffset();
        // Example: height 1000 and offset 300 place the top child at -300..700, with the bottom
        // child starting at 700.
        topView.layout(0, (int) -contentoffset, mViewWidth, topView.getMeasuredHeight() - (int) contentoffset);
        bottomView.layout(0, topView.getMeasuredHeight() - (int) contentoffset, mViewWidth, topView.getMeasuredHeight() - (int) contentoffset + bottomView.getMeasuredHeight());
    }

    private boolean isTop(View view) {
        return !ViewCompat.canScrollVertically(view, -1);
    }

    private boolean isButtom(View view) {
        return !ViewCompat.canScrollVertically(view, 1);
    }

    private void onMoveStep1(float dy) {
        // Scrolls the top child against the finger: a 20 px upward drag (dy = -20) scrolls it 20
        // px further down, with the seam held at 0.
        if (!isButtom(topView) || dy > 0) {
            mTopViewScrollOpt.scrollByY(topView, (int) -dy);
            contentoffset = 0;
            return;
        }
        contentoffset = Math.min(-dy, topView.getMeasuredHeight());
    }

    private void onMoveStep2(float dy) {
        // Overshoot past 0 scrolls the top child, and overshoot past the top height scrolls the
        // bottom child. Example: height 1000, offset 950 and dy -80 give 1030, so the bottom child
        // scrolls 30 and the offset becomes 1000.
        if (contentoffset - dy < 0) {
            mTopViewScrollOpt.scrollByY(topView, (int) (contentoffset - dy));
            contentoffset = 0;
        } else if (contentoffset - dy > topView.getMeasuredHeight()) {
            mBottomViewScrollOpt.scrollByY(bottomView, (int) (contentoffset - dy - topView.getMeasuredHeight()));
            contentoffset = topView.getMeasuredHeight();
        } else {
            contentoffset -= dy;
        }
    }

    private void onMoveStep3(float dy) {
        // With the bottom child at its top, a downward drag moves the seam down. Otherwise the
        // seam is pinned at the top height and the bottom child scrolls.
        if (isTop(bottomView) && dy > 0) {
            contentoffset -= dy;
        } else {
            contentoffset = topView.getMeasuredHeight();
            mBottomViewScrollOpt.scrollByY(bottomView, (int) -dy);
        }
    }

    private void onFling() {
        // Velocity is in pixels per second, capped at the system maximum, and below the minimum no
        // fling starts. The unbounded Scroller starts at 0, and computeScroll feeds its deltas
        // through the same three cases.
        vt.computeCurrentVelocity(1000, mMaximumVelocity);
        int yVelocity = (int) vt.getYVelocity();
        if (Math.abs(yVelocity) > mMinVelocity) {
            isFlinging = true;
            mScroller.fling(0, 0, 0, yVelocity, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            int dy;
            int lastContentOffset = (int) contentoffset;
            int currentY = mScroller.getCurrY();
            // lastflingY is set back to 0 by resetFling, so each fling's deltas start from the
            // scroller's origin.
            dy = currentY - lastflingY;
            lastflingY = currentY;
            if (isStep1()) {
                onMoveStep1(dy);
            } else if (isStep2()) {
                onMoveStep2(dy);
            } else {
                onMoveStep3(dy);
            }
            if (lastContentOffset != (int) contentoffset) {
                requestLayout();
            } else {
                // invalidate keeps computeScroll running while a child scrolls internally and the
                // offset does not change.
                invalidate();
            }
        } else {
            resetFling();
        }
    }

    private void resetFling() {
        currentScrollState = STOP_SCROLL;
        isFlinging = false;
        lastflingY = 0;
        mScroller.abortAnimation();
    }

    private boolean isStep1() {
        return !isButtom(topView);
    }

    private boolean isStep2() {
        // The seam moves only while the top child is at its bottom and the bottom child is at its
        // top.
        return isButtom(topView) && contentoffset <= topView.getMeasuredHeight() && isTop(bottomView);
    }

    private void fixOffset() {
        if (contentoffset < 0) {
            contentoffset = 0;
        }
        if (contentoffset > topView.getMeasuredHeight()) {
            contentoffset = topView.getMeasuredHeight();
        }
    }

    public void setReady(boolean isReady) {
        this.isReady = isReady;
    }

    public boolean isReadyForPullToRefresh() {
        return contentoffset == 0 && topView.getScrollY() <= 0;
    }

    public void addScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScrollStateChange(int state);
    }
}
