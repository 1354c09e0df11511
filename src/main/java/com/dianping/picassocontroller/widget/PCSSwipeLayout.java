/*
 * Frame layout that turns a downward nested drag from its first child into pull-to-refresh.
 * onNestedPreScroll damps each drag step, grows a header view's height and translates the content
 * by the same amount. onStopNestedScroll then decides on release whether to animate into the
 * refreshing state or collapse back. The pull is tracked by mCurrentAction, isConfirm and
 * mRefreshing, which the scroll callbacks, the animators and finishPullRefresh all read and reset.
 * setRefreshView and setRefreshHeight must run before any drag, because the pull and animation
 * paths use headerView and both heights; the owner calls finishPullRefresh once its onRefresh work
 * is done.
 */
package com.dianping.picassocontroller.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PCSSwipeLayout extends FrameLayout implements NestedScrollingParent {


    /**
     * Callbacks to the owner: onPullingDown fires on every drag step that resizes the header, and
     * onRefresh fires once the header has animated to the refresh height.
     */
    public interface OnRefreshListener {
        public void onRefresh();

        /**
         * @param dialY    滑动距离
         * @param allY     此刻下拉刷新布局的总高度
         * @param maxTotal 下拉刷新布局的高度乘以溢出系数
         */
        public void onPullingDown(float dialY, int allY, float maxTotal);
    }


    /**
     * Header added by setRefreshView; its layout height is the pulled distance and the only place
     * that distance is stored.
     */
    private PCSRefreshView headerView;

    //当前的事件
    private int mCurrentAction = INVALID;// 0 allow refresh event | -1 [default] invalid

    /**
     * Content view, taken as the first child at attach time; it is translated down together with
     * the header and tested for whether it can still scroll up.
     */
    private View mTargetView;

    private static final int PULL_REFRESH = 0;// 下拉刷新

    private static final int INVALID = -1;//无效位置

    private static final float DAMPING = 0.4f;//滑动阻尼

    private boolean mPullRefreshEnable = false;//下拉刷新功能可用 不影响其他功能

    private NestedScrollingParentHelper parentHelper;

    private volatile boolean mRefreshing = false;
    private volatile boolean mStoppingRefresh = false;//正在停止刷新的动画中

    private OnRefreshListener onRefreshListener;


    private static final float overFlow = 1f;//溢出系数

    private volatile float refreshViewHeight = 0;//触发刷新所需的下拉刷新界面高度
    /**
     * With an overflow factor of 1 this equals the refresh height, e.g. 200 gives 200.
     */
    private volatile float refreshViewFlowHeight = 0;//下拉刷新界面的高度乘以溢出系数

    /**
     * Set once a drag first pulls down while the content is at its top, so later steps keep
     * resizing the header; cleared when the header returns to 0 or on release.
     */
    private boolean isConfirm = false;//是否确认此次操作


    /**
     * One animator serves both expanding and collapsing; each new animation cancels a running one
     * first, and its end listener sets the field back to null.
     */
    private ValueAnimator headerViewAnimator;


    public PCSSwipeLayout(Context context) {
        super(context);
        init();
    }

    public PCSSwipeLayout(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public PCSSwipeLayout(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    private void init() {
        parentHelper = new NestedScrollingParentHelper(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The content must already be the first child when the view is attached; setRefreshView
        // appends the header after the existing children.
        mTargetView = getChildAt(0);
    }

    //设置下拉刷新的View
    public void setRefreshView() {
        // Height 0 keeps the header hidden until a pull grows it.
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerView = new PCSRefreshView(getContext());
        addView(headerView, flp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With pull refresh off the layout never intercepts, leaving every touch to the children.
        if (mPullRefreshEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    /**
     * From {@link NestedScrollingParent}
     */
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // While enabled, nested scrolls on any axis are accepted.
        if (!mPullRefreshEnable) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * From {@link NestedScrollingParent}
     */
    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    /**
     * From {@link NestedScrollingParent}
     */
    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);

        // End of a drag: this decides whether to refresh or collapse.
        handlerAction();
    }


    /**
     * From {@link NestedScrollingParent}
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
    }

    /**
     * From {@link NestedScrollingParent}
     */
    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // For a RecyclerView, only finger drags resize the header; flings and settling scrolls
        // pass through untouched. Other targets are not checked here.
        if (target instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) target;
            int scrollState = recyclerView.getScrollState();
            if (scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                return;//非拖拽状态不处理
            }
        }
        if (!mPullRefreshEnable) {
            return;
        }
        // Damped distance; negative while pulling down.
        int y = (int) calculateDistanceY(target, dy);

        //记录划动的时候有没有到顶端 如果y为负数
        if (!isConfirm && y < 0 && !canChildScrollUp()) {
            mCurrentAction = PULL_REFRESH;
            isConfirm = true;
        }

        //正在刷新时候 下拉不超过需要滚动的高度和往上滑的时候会回位
        if (isRefreshing()) {
            // While refreshing, pulling further once the refresh height is reached is swallowed
            // without moving; otherwise the raw, undamped dy is used, so dragging up retracts the
            // header at full speed.
            if (y < 0 && getHeaderViewHeight() >= refreshViewHeight) {
                consumed[1] = dy;
                return;
            }
            y = dy;
        }

        //滑动时进行拦截
        if (moveSpinner(-y)) {
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY,
                                 boolean consumed) {
        return false;
    }

    /**
     * A fling while the header is visible is consumed, so the content does not fling underneath
     * it.
     */
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        //如果高度大于0 则自己处理这个动作
        return getHeaderViewHeight() > 0;
    }

    /**
     * From {@link NestedScrollingParent}
     */
    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    /**
     * 将 单位y 即手指速度 转换为 移动距离
     */
    private double calculateDistanceY(View target, int dy) {
        int frameHeight = target.getMeasuredHeight();

        // The further the target is already moved down, the smaller the ratio, so the pull gets
        // stiffer: with a measured height of 1000 and getY of 200, ratio = 800 / 1000 * 0.4 =
        // 0.32, and a dy of -50 becomes -16.
        double ratio = (frameHeight - Math.abs(target.getY())) / 1.0 / frameHeight * DAMPING;
        // The floor keeps a small movement even when the target is fully displaced.
        if (ratio <= 0.01) {
            ratio = 0.01;
        }
        return ratio * dy;
    }


    /**
     * 将 单位y 转换为 移动距离 (dy已经乘了阻尼)
     */
    private boolean moveSpinner(float dy) {
        if (!mPullRefreshEnable) {
            return false;
        }
        if (mCurrentAction == PULL_REFRESH) {
            LayoutParams padding = (LayoutParams) headerView.getLayoutParams();
            // The sum is truncated to int, then clamped at 0 below.
            padding.height = (int) (padding.height + dy);
            if (padding.height < 0) {
                padding.height = 0;
            }

            // Reaching 0 ends pull mode, so the next downward drag must again find the content at
            // its top.
            if (padding.height == 0) {
                isConfirm = false;
                mCurrentAction = INVALID;
            }

            headerView.setLayoutParams(padding);

            if (onRefreshListener != null) {
                onRefreshListener.onPullingDown(dy, padding.height, refreshViewFlowHeight);
            }
            // The rotation fraction is height over the overflow height, e.g. 100 / 200 = 0.5; it
            // goes past 1 when pulled beyond that height.
            headerView.setProgressRotation(padding.height / refreshViewFlowHeight);

            // Content moves by the same height, so it stays just below the header.
            moveTargetView(padding.height);
            return true;
        }
        return false;
    }

    /**
     * 同时移动目标view 这种模式下默认认为返回的padding 和 阻尼后的滑动距离是一致的
     */
    private void moveTargetView(float translationY) {
        if (mTargetView != null) {
            mTargetView.setTranslationY(translationY);
        }
    }

    /**
     * 处理下拉刷新动作
     */
    private void handlerAction() {
        // During a refresh, releasing changes nothing; the header stays where the drag left it
        // until finishPullRefresh.
        if (isRefreshing()) return;

        isConfirm = false;
        if (!mPullRefreshEnable) {
            return;
        }
        if (mCurrentAction == PULL_REFRESH) {
            LayoutParams tp = (LayoutParams) headerView.getLayoutParams();
            // With a refresh height of 200, releasing at 230 starts a refresh, at 120 collapses
            // the header, and at 0 just clears the state.
            if (tp.height >= refreshViewHeight) {
                //如果大于界面高度
                startRefresh(tp.height);
            } else if (tp.height > 0) {
                //如果大于0
                resetHeaderView(tp.height);
            } else {
                resetRefreshState();
            }
        }
    }

    private int getHeaderViewHeight() {
        if (headerView == null || headerView.getLayoutParams() == null) {
            return 0;
        }
        return headerView.getLayoutParams().height;
    }

    /**
     * Animates the header from startHeight to exactly the refresh height, then starts the header's
     * own animation and calls onRefresh. mRefreshing is set before the animation, so drags during
     * it follow the refreshing rules.
     */
    public void startRefresh(int startHeight) {
        // Cancel before setting the state and replacing the animator. cancel() also runs the old
        // end listener, which sets headerViewAnimator to null and would otherwise clear the new
        // one, and after a collapse resets the refresh state.
        if (headerViewAnimator != null && headerViewAnimator.isRunning()) {
            headerViewAnimator.cancel();
        }

        mRefreshing = true;
        mCurrentAction = PULL_REFRESH;

        // Expansion takes 300 ms; each frame sets the header height and the content translation to
        // the same value.
        headerViewAnimator = ValueAnimator.ofFloat(startHeight, refreshViewHeight);
        headerViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams pl = (LayoutParams) headerView.getLayoutParams();
                pl.height = ((Float) animation.getAnimatedValue()).intValue();
                headerView.setLayoutParams(pl);
                moveTargetView(pl.height);
            }
        });
        headerViewAnimator.addListener(new RefreshAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                headerView.startAnimation();
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
                headerViewAnimator = null;
            }
        });

        headerViewAnimator.setDuration(300);
        headerViewAnimator.start();
    }

    /**
     * Collapses the header from startHeight to 0 over 300 ms, updating rotation and content
     * translation on each frame, and clears all refresh state when it ends.
     */
    private void resetHeaderView(int startHeight) {
        // The header's running animation is stopped before the collapse starts.
        headerView.stopAnimation();

        if (headerViewAnimator != null && headerViewAnimator.isRunning()) {
            headerViewAnimator.cancel();
        }

        headerViewAnimator = ValueAnimator.ofFloat(startHeight, 0);
        headerViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams pl = (LayoutParams) headerView.getLayoutParams();
                pl.height = ((Float) animation.getAnimatedValue()).intValue();
                headerView.setLayoutParams(pl);
                headerView.setProgressRotation(pl.height / refreshViewFlowHeight);
                moveTargetView(pl.height);
            }
        });
        headerViewAnimator.addListener(new RefreshAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetRefreshState();
                headerViewAnimator = null;
            }
        });

        headerViewAnimator.setDuration(300);
        headerViewAnimator.start();
    }

    /**
     * Returns every flag to idle; this is the only place where mRefreshing and mStoppingRefresh
     * become false.
     */
    private void resetRefreshState() {
        mStoppingRefresh = false;
        mRefreshing = false;
        isConfirm = false;
        mCurrentAction = INVALID;
    }

    /**
     * Indicate whether it is possible for the user to scroll the target view upward
     * using touch input.
     *
     * @return true if the user can scroll the target view upward
     */
    public boolean canChildScrollUp() {
        if (mTargetView == null) {
            return false;
        }
        // Direction -1 asks whether the content can still scroll toward its top.
        return ViewCompat.canScrollVertically(mTargetView, -1);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Ends a refresh: it flags the stop and lets the header play its success animation for the
     * number of milliseconds it returns. It then collapses the header, starting from its measured
     * height.
     */
    public void finishPullRefresh() {
        if (headerViewAnimator != null && headerViewAnimator.isRunning()) {
            headerViewAnimator.cancel();
        }
        mStoppingRefresh = true;
        int successDelay = headerView.successAnimation();

        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                // The collapse starts from the measured height rather than the layout-params
                // height.
                resetHeaderView(headerView == null ? 0 : headerView.getMeasuredHeight());
            }
        };

        // A delay of 0 or less collapses the header right away, within this call.
        if (successDelay > 0) {
            postDelayed(finishRunnable, successDelay);
        } else {
            finishRunnable.run();
        }
    }

    public PCSRefreshView getHeaderView() {
        return headerView;
    }

    /**
     * Turning this off stops drags from resizing the header and disables release handling; it does
     * not move a header that is already shown.
     */
    public void setPullRefreshEnable(boolean mPullRefreshEnable) {
        this.mPullRefreshEnable = mPullRefreshEnable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public boolean isStoppingRefresh() {
        return mStoppingRefresh;
    }

    /**
     * Also sets the overflow height, e.g. 200 * 1.0 = 200.
     */
    public void setRefreshHeight(int value) {
        refreshViewHeight = value;
        refreshViewFlowHeight = refreshViewHeight * overFlow;
    }

    public void setRefreshBgColor(int color) {
        headerView.setBackgroundColor(color);
    }

    public boolean isPullRefreshEnable() {
        return mPullRefreshEnable;
    }

    /**
     * No-op listener, so each animator overrides only onAnimationEnd.
     */
    static class RefreshAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }
}
