/*
 * Wraps a RecyclerView with a PagerSnapHelper and a navigation-dot overlay so it pages like a
 * ViewPager. A scroll listener set up in initView takes the current page from the first fully
 * visible position and tracks offsets within the page. It forwards page-selected, page-scrolled
 * and state callbacks through the ScrollPageRecyclerView. In circular mode, positions are reduced
 * modulo the adapter's real item count. Auto play uses a Handler message that flips one page and
 * queues the next. The adapter must be set before scrolling, enabling circular mode, showing the
 * page control or starting auto play, since each of these can read it.
 */
package com.dianping.picassocommonmodules.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.list.ListComponentView;

public class LazyViewPager extends FrameLayout implements ListComponentView {

    private ScrollPageRecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;
    private PicassoNavigationDot mNaviDot;
    /**
     * -1 means no page is known yet. The position fields below also start at -1, the value
     * LinearLayoutManager returns when no item qualifies.
     */
    private int pageIndex = -1;
    private int lastPageIndex = -1;
    private int findFirstVisibleItemPosition = -1;
    private int findLastVisibleItemPosition = -1;
    private int lastFirstVisibleItemPosition = -1;
    private int firstCompletelyVisibleItemPosition = -1;
    private OnPageChangedListener mPageChangeListener;
    private boolean showPageControl;
    private int direction;
    private boolean circularScrollEnable = false;
    private SparseArray<PicassoModel> cachedItems = new SparseArray<>();
    private PCSSrollPageViewAdapter adapter = null;
    private View.OnClickListener mClickListener;

    /**
     * Pixels scrolled since the first visible position last changed. They are summed from
     * onScrolled deltas and reset to zero at each page boundary.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean disableScroll;
    private long mLastTouchUpTime;
    private boolean autoPlay;
    private static final int MSG_AUTO_FLIP = 1001;
    private int autoPlayTimeInteval;
    private boolean updating = false;

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public interface OnPageChangedListener {
        void onChanged(int index);
    }

    public LazyViewPager(Context context) {
        this(context, null);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SparseArray<PicassoModel> getCachedItems() {
        return cachedItems;
    }

    @Override
    public RecyclerView getInnerView() {
        return mRecyclerView;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mRecyclerView.addOnPageChangeListener(listener);
    }

    public void removeOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mRecyclerView.removeOnPageChangeListener(listener);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = (PCSSrollPageViewAdapter) adapter;
        if (mRecyclerView != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return this.adapter;
    }

    protected void initView() {
        if (mRecyclerView == null) {
            mRecyclerView = new ScrollPageRecyclerView(getContext());
        }
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mLinearLayoutManager = new LinearLayoutManager(getContext());

        // direction still holds its default 0 when the constructor runs initView, so the layout
        // starts horizontal until setDirection changes it.
        if (direction == HORIZONTAL) {
            mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else {
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // The snap helper settles each drag or fling on a single item, which lets the first fully
        // visible position stand for the current page.
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mRecyclerView);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                offsetX += dx;
                offsetY += dy;
                findFirstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                findLastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
                // Positions repeat the real items, so the page is the position modulo the real
                // count. For example, position 23 with 5 real items is page 3.
                if (firstCompletelyVisibleItemPosition != -1) {
                    pageIndex = firstCompletelyVisibleItemPosition % adapter.getRealItemCount();
                }
                // A new first visible position means a page boundary was crossed, so the summed
                // offsets restart from zero.
                if (findFirstVisibleItemPosition != -1) {
                    if (lastFirstVisibleItemPosition != findFirstVisibleItemPosition) {
                        lastFirstVisibleItemPosition = findFirstVisibleItemPosition;
                        offsetX = offsetY = 0;
                    }
                }

                // Listeners hear about a page only when it differs from the last one reported, so
                // many scroll frames within one page produce a single callback and one dot update.
                if (mPageChangeListener != null && lastPageIndex != pageIndex) {
                    lastPageIndex = pageIndex;
                    mPageChangeListener.onChanged(pageIndex);
                    mRecyclerView.notifyListenersOnPageSelected(pageIndex);
                    setShowDot();
                }

                RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(findFirstVisibleItemPosition);
                if (holder != null && holder instanceof PCSSrollPageViewAdapter.BasicViewHolder) {
                    if (direction == HORIZONTAL) {
                        int childWidth = ((PCSSrollPageViewAdapter.BasicViewHolder) holder).listItemView.getMeasuredWidth();
                        int actualOffsetX = childWidth;
                        // A positive offset is the distance moved past the first visible page, and
                        // a negative one is measured back from its far edge. For a 300 px wide
                        // page, offsetX -60 gives 240 and a fraction of 0.8. The zero-size check
                        // avoids dividing by an unmeasured child.
                        if (offsetX >= 0) {
                            actualOffsetX = offsetX;
                        } else {
                            actualOffsetX = actualOffsetX + offsetX;
                        }
                        if (childWidth != 0) {
                            mRecyclerView.notifyListenersOnPageScrolled(findFirstVisibleItemPosition, (float) actualOffsetX / childWidth, actualOffsetX);
                        }
                    } else {
                        int childHeight = ((PCSSrollPageViewAdapter.BasicViewHolder) holder).listItemView.getMeasuredHeight();
                        int actualOffsetY = childHeight;
                        if (offsetY >= 0) {
                            actualOffsetY = offsetY;
                        } else {
                            actualOffsetY = actualOffsetY + offsetY;
                        }
                        if (childHeight != 0) {
                            mRecyclerView.notifyListenersOnPageScrolled(findFirstVisibleItemPosition, (float) actualOffsetY / childHeight, actualOffsetY);
                        }
                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Offsets are cleared only when scrolling stops exactly on a page, that is, when
                // the first visible item is also fully visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && findFirstVisibleItemPosition == firstCompletelyVisibleItemPosition) {
                    offsetX = offsetY = 0;
                }
                mRecyclerView.notifyListenersOnPageStateChange(newState);
            }
        });

        FrameLayout.LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(mRecyclerView, layoutParams);
        mNaviDot = new PicassoNavigationDot(getContext());
        FrameLayout.LayoutParams viewPagerNavigationParams1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        viewPagerNavigationParams1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        viewPagerNavigationParams1.bottomMargin = PicassoUtils.dip2px(getContext(), 6.0f);
        addView(mNaviDot, viewPagerNavigationParams1);
        // At construction showPageControl is false, so setShowDot hides the dots without reading
        // the adapter, which is still null.
        setShowDot();
    }

    public void setCircularScrollEnable(boolean circular) {
        if (this.circularScrollEnable != circular) {
            this.circularScrollEnable = circular;
            adapter.setCircularScrollEnable(circular);
        }
    }

    public void setPager() {
    }

    /**
     * Does nothing for -1 or for the current page. Only isSelected records the page as current,
     * and the branches below choose which position to move to.
     */
    public void setPageIndex(int position, final int copyCount, boolean isSelected) {
        if (pageIndex != position && position != -1) {
            if (isSelected) {
                pageIndex = position;
            }
            if (circularScrollEnable && isSelected) {
                // Jump to the item just before the target, then smooth-scroll the last step
                final int initPosition = position + copyCount * 50;
                if (initPosition > 0) {
                    mRecyclerView.scrollToPosition(initPosition - 1);
                    mRecyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.smoothScrollToPosition(initPosition);
                        }
                    }, 100l);
                }
            } else if (!circularScrollEnable) {
                mRecyclerView.scrollToPosition(position);
            } else {
                // Picks the copy of the page nearest the current position: pos1 lies in the
                // current block and pos2 in the next one. With 5 real items, current position 23
                // and page 1, pos1 is 21 and pos2 is 26. 21 is two away against three, so it wins,
                // and ties go to pos2.
                int pos1 = firstCompletelyVisibleItemPosition / adapter.getRealItemCount() * adapter.getRealItemCount() + position;
                int pos2 = position + (firstCompletelyVisibleItemPosition / adapter.getRealItemCount() + 1) * adapter.getRealItemCount();
                if (Math.abs(pos1 - firstCompletelyVisibleItemPosition) < Math.abs(pos2 - firstCompletelyVisibleItemPosition)) {
                    mRecyclerView.scrollToPosition(pos1);
                } else {
                    mRecyclerView.scrollToPosition(pos2);
                }
            }
        }
    }

    public PicassoNavigationDot getNaviDot() {
        return mNaviDot;
    }

    public void setShowPageControl(boolean showPageControl) {
        if (showPageControl != this.showPageControl) {
            this.showPageControl = showPageControl;
            setShowDot();
        }
    }

    /**
     * Orientation is set on both the ScrollPageRecyclerView and the layout manager so they use the
     * same axis. The dots are checked again because they show only for horizontal paging.
     */
    public void setDirection(int direction) {
        if (direction != this.direction) {
            this.direction = direction;
            mRecyclerView.setDirection(direction);
            if (this.direction == HORIZONTAL) {
                mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            } else {
                mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            }
            setShowDot();
        }
    }

    public void setDisableScroll(boolean disableScroll) {
        mRecyclerView.setDisableScroll(disableScroll);
    }

    public void setOnPageChangedListener(OnPageChangedListener onSnappedListener) {
        this.mPageChangeListener = onSnappedListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
        mRecyclerView.setOnTouchClickListener(mClickListener);
    }

    /**
     * Dots appear only when the page control is on, paging is horizontal and there are at least
     * two real items. Otherwise they are set to GONE.
     */
    public void setShowDot() {
        if (showPageControl && direction == HORIZONTAL && adapter.getRealItemCount() > 1) {
            mNaviDot.setTotalDot(adapter.getRealItemCount());
            mNaviDot.setCurrentIndex(pageIndex);
            mNaviDot.setVisibility(VISIBLE);
        } else {
            mNaviDot.setVisibility(GONE);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        if (autoPlay != this.autoPlay) {
            if (autoPlay) {
                startAutoFlip();
            } else {
                stopAutoFlip();
            }
        }
        this.autoPlay = autoPlay;
    }

    /**
     * The interval is kept in milliseconds, so 3 seconds becomes 3000. It serves as both the
     * message delay and the quiet period after a touch in autoFlip.
     */
    public void setAutoPlayTimeInteval(int seconds) {
        autoPlayTimeInteval = seconds * 1000;
    }
    /**
     * Any pending flip is removed first, so repeated calls leave at most one MSG_AUTO_FLIP queued.
     */
    public void startAutoFlip() {
        stopAutoFlip();
        if (autoPlay || adapter.getRealItemCount() >= 2) {
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_FLIP, autoPlayTimeInteval);
        }
    }

    public void stopAutoFlip() {
        mHandler.removeMessages(MSG_AUTO_FLIP);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startAutoFlip();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoFlip();
        super.onDetachedFromWindow();
    }

    public void setDotNormalColor(int color) {
        mNaviDot.setDotNormalColor(color);
    }

    public void setDotPressedColor(int color) {
        mNaviDot.setDotPressedColor(color);

    }

    public void setDotNormalDrawable(int draw) {
        mNaviDot.setDotNormalId(draw);
    }

    public void setDotPressedDrawable(int draw) {
        mNaviDot.setDotPressedId(draw);
    }

    public void setDotLayoutParams(FrameLayout.LayoutParams params) {
        mNaviDot.setLayoutParams(params);
    }

    /**
     * Each flip message moves one page and then queues the next. The loop runs until stopAutoFlip
     * removes the message, which also happens on detach.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_FLIP) {
                autoFlip();
                startAutoFlip();
            }
        }
    };

    /**
     * Flips only when the context is an Activity and at least one interval has passed since
     * mLastTouchUpTime. It then smooth-scrolls to the position after the first fully visible one.
     */
    void autoFlip() {
        if (getContext() == null || !(getContext() instanceof Activity)) {
            return;
        }
        long stoppedMilliseconds = SystemClock.elapsedRealtime() - mLastTouchUpTime;
        if (stoppedMilliseconds < autoPlayTimeInteval) {
            return;
        }
        int finalItem = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() + 1;
        mRecyclerView.smoothScrollToPosition(finalItem);
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public boolean isUpdating() {
        return updating;
    }
}
