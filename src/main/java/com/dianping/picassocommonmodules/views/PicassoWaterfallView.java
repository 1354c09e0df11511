/*
 * A waterfall list: a RecyclerView with a staggered grid, placed inside a bounce container. Its
 * scroll listeners keep running x/y offsets that never go below zero, call a load-more listener
 * when the last item comes into view, and fire a one-time refresh of the adapter near the top.
 * Layout and spacing are rebuilt only when the column or spacing settings change. An index bar
 * jumps to positions, and helpers scroll to positions or offsets and report the first and last
 * visible items across all spans. setInnerView resets the offsets, and offsets and load-more only
 * work after addOffsetListener is called.
 */
package com.dianping.picassocommonmodules.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;

import com.dianping.picasso.PicassoUtils;
import com.dianping.picasso.model.PicassoModel;
import com.dianping.picasso.view.list.ListComponentView;
import com.dianping.picassocommonmodules.widget.PCSWaterfallAdapter;
import com.dianping.picassocommonmodules.widget.WaterfallModel;
import com.dianping.picassocontroller.widget.BaseBounceView;
import com.dianping.picassocontroller.widget.IndexBar;
import com.dianping.util.ViewUtils;
import com.dianping.xpbinderagent.IXpBinderScrollFactory;
import com.dianping.xpbinderagent.IXpBinderViewFactory;

import java.lang.ref.WeakReference;

public class PicassoWaterfallView extends BaseBounceView<RecyclerView> implements ListComponentView, IndexBar.OnSelectedListener, IXpBinderViewFactory, IXpBinderScrollFactory {
    private Context mContext;

    private PCSWaterfallAdapter adapter = null;
    /**
     * Models keyed by adapter position; entry 0 is read as the header model when the scroll offset
     * is computed.
     */
    private SparseArray<PicassoModel> cachedItems = new SparseArray<>();
    private IndexBar mIndexBar;
    private OnLoadMoreListener onLoadMoreListener;
    private SpacesItemDecoration spacesItemDecoration;
    private boolean isLoadMore = false;
    private boolean isPullDown = false;
    /**
     * isLoadMore, isPullDown and needNotify only decide whether addScrollTopListener attaches the
     * one-time top listener.
     */
    private boolean needNotify = false;
    private RecyclerView.OnScrollListener scrollTopListener;
    private RecyclerView.OnScrollListener offsetListener;
    /**
     * Running scroll totals, updated by offsetListener, reported to the XP binder and set directly
     * by moveTo.
     */
    private int allOffsetX = 0;
    private int allOffsetY = 0;

    public PicassoWaterfallView(Context context) {
        this(context, null);
    }

    public PicassoWaterfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        scrollTopListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Works only when scrolling stops, and only with a staggered grid, where each span
                // reports its own first visible position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    int[] firstId = ((StaggeredGridLayoutManager) getInnerView().getLayoutManager()).findFirstVisibleItemPositions(null);
                    int firstVisibleItemPosition = firstId[0];
                    // Takes the smallest position over all spans; for spans reporting {5, 1} the
                    // first visible item is 1.
                    for (int id : firstId) {
                        if (id < firstVisibleItemPosition) {
                            firstVisibleItemPosition = id;
                        }
                    }

                    // Near the top (position 0 or 1) the whole data set is rebound and the adapter
                    // is asked to update its views.
                    if (firstVisibleItemPosition <= 1) {
                        getInnerView().getAdapter().notifyDataSetChanged();
                        if (getInnerView().getAdapter() instanceof PCSWaterfallAdapter) {
                            ((PCSWaterfallAdapter) getInnerView().getAdapter()).notifyUpdateView();
                        }
                        // The listener removes itself after firing, so one call to
                        // addScrollTopListener gives one refresh.
                        recyclerView.removeOnScrollListener(scrollTopListener);
                    }
                }
            }
        };

    }

    /**
     * Creates the listener once and reuses it; removing it before adding it keeps it from being
     * registered twice when this is called again.
     */
    public void addOffsetListener() {
        if (offsetListener == null) {
            offsetListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    OnLoadMoreListener onLoadMoreListener = getOnLoadMoreListener();
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager && onLoadMoreListener != null) {
                        int[] lastId = ((StaggeredGridLayoutManager) getInnerView().getLayoutManager()).findLastVisibleItemPositions(null);
                        int lastVisibleItemPosition = lastId[0];
                        // Takes the largest last-visible position over all spans, so the list end
                        // counts as reached when any column shows it.
                        for (int id : lastId) {
                            if (id > lastVisibleItemPosition) {
                                lastVisibleItemPosition = id;
                            }
                        }
                        // With 20 items, load more is called once scrolling stops with position 19
                        // visible.
                        if (lastVisibleItemPosition >= adapter.getItemCount() - 1) {
                            onLoadMoreListener.onLoadMore();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    allOffsetX += dx;
                    allOffsetY += dy;
                    // Offsets are clamped at zero, so overscroll or a bounce past the start cannot
                    // make them negative.
                    if (allOffsetX <= 0) {
                        allOffsetX = 0;
                    }
                    if (allOffsetY <= 0) {
                        allOffsetY = 0;
                    }
                }
            };
        }
        if (getInnerView() != null && offsetListener != null) {
            getInnerView().removeOnScrollListener(offsetListener);
            getInnerView().addOnScrollListener(offsetListener);
        }
    }

    public void setSectionIndicator(SectionIndexer sectionIndexer) {
        if (mIndexBar == null) {
            mIndexBar = new IndexBar(getContext());
            // The bar is 20 dp wide and starts with height 0; its real height is set below from
            // the section count.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    PicassoUtils.dip2px(getContext(), 20), 0);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            addView(mIndexBar, params);

        }
        if (mIndexBar.getLayoutParams() != null) {
            // Height is sections times item height plus 20, for example 5 sections at 40 px give
            // 220; a null indexer or null sections give 0, which hides the bar.
            mIndexBar.getLayoutParams().height = sectionIndexer == null
                    || sectionIndexer.getSections() == null ?
                    0 : sectionIndexer.getSections().length * mIndexBar.getItemHeight() + 20;
        }
        mIndexBar.setSectionIndicator(sectionIndexer);
        // Selections from the bar come back to onSelected, which jumps to the chosen position.
        mIndexBar.setOnSelectedListener(this);

    }

    public void setIndicatorColor(String color) {
        if (mIndexBar == null) {
            return;
        }
        mIndexBar.setIndexColor(color);
    }

    public SparseArray<PicassoModel> getCachedItems() {
        return cachedItems;
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Callers must pass a PCSWaterfallAdapter, because any other adapter type throws
        // ClassCastException here.
        this.adapter = (PCSWaterfallAdapter) adapter;
        if (getInnerView() != null) {
            getInnerView().setAdapter(adapter);
        }
    }

    public void setLayoutManagerAndDecoration(WaterfallModel waterfallModel, WaterfallModel oldWaterfallModel) {
        if (getInnerView() == null) {
            return;
        }
        // The layout manager is rebuilt only on first use (no old model or old adapter) or when
        // the column count or orientation changes, so other updates keep the current layout and
        // scroll state.
        if (oldWaterfallModel == null ||
                oldWaterfallModel.adapter == null ||
                waterfallModel.columnCount != oldWaterfallModel.columnCount ||
                waterfallModel.orientation != oldWaterfallModel.orientation) {
            setLayoutManager(getInnerView(), waterfallModel.columnCount, waterfallModel.orientation);
        }
        if (oldWaterfallModel == null ||
                oldWaterfallModel.adapter == null ||
                waterfallModel.columnSpacing != oldWaterfallModel.columnSpacing ||
                waterfallModel.columnMargin != oldWaterfallModel.columnMargin ||
                waterfallModel.rowSpacing != oldWaterfallModel.rowSpacing) {
            // The old decoration is removed first; otherwise insets from both decorations would
            // add up.
            if (spacesItemDecoration != null) {
                getInnerView().removeItemDecoration(spacesItemDecoration);
            }
            // Column spacing, edge margin and row spacing are stored in dp on the model and become
            // pixels here.
            spacesItemDecoration = new SpacesItemDecoration(ViewUtils.dip2px(mContext, waterfallModel.columnSpacing), ViewUtils.dip2px(mContext, waterfallModel.columnMargin), ViewUtils.dip2px(mContext, waterfallModel.rowSpacing));
            getInnerView().addItemDecoration(spacesItemDecoration);
        }
    }

    public void setLayoutManager(final RecyclerView recyclerView, final int spanCount, final int orientation) {
        // Item animations are turned off.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(spanCount, orientation) {
            @Override
            public int computeVerticalScrollOffset(RecyclerView.State state) {
                // Only completely visible items count here; a span without one reports -1.
                int[] firstId = findFirstCompletelyVisibleItemPositions(null);
                int firstVisibleItemPosition = firstId[0];
                for (int id : firstId) {
                    if (id < firstVisibleItemPosition) {
                        firstVisibleItemPosition = id;
                    }
                }
                // Only with refresh enabled and some item fully visible is the offset derived from
                // the view's own scrollY and the tracked offset; otherwise the stock computation
                // is used.
                if (PicassoWaterfallView.this.isRefreshEnable() && (firstVisibleItemPosition != -1)) {
                    PicassoModel headerModel = getCachedItems().get(0);
                    int recyclerViewScrollY = recyclerView.getScrollY();
                    if (firstVisibleItemPosition == 0) {
                        return recyclerViewScrollY;
                    }
                    int scroll = recyclerViewScrollY;
                    if (headerModel != null && !headerModel.isNull()) {
                        // Past the first item the header height is added; for example, with
                        // scrollY 0 and a 100 px header the result is 100, unless allOffsetY is
                        // larger, such as 350, which is then returned.
                        scroll = recyclerViewScrollY + headerModel.getViewParams().height;
                    }
                    if (scroll > allOffsetY) {
                        return scroll;
                    } else {
                        return allOffsetY;
                    }
                }
                return super.computeVerticalScrollOffset(state);
            }
        });
    }

    public void addScrollTopListener() {
        // Attaches only while one of the three flags is set; remove-then-add keeps at most one
        // registration.
        if (scrollTopListener != null && (isPullDown || isLoadMore || needNotify)) {
            getInnerView().removeOnScrollListener(scrollTopListener);
            getInnerView().addOnScrollListener(scrollTopListener);
        }
    }

    @Override
    public PCSWaterfallAdapter getAdapter() {
        return adapter;
    }

    @Override
    public RecyclerView setInnerView(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        // Nested scrolling lets the list take part in the surrounding bounce container's scroll
        // handling.
        recyclerView.setNestedScrollingEnabled(true);
        // A new inner view starts at offset zero, so totals from a previous view are dropped.
        initOffset();
        recyclerView.setClipChildren(false);
        recyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        return recyclerView;
    }

    /**
     * Gives every column the same total horizontal inset, so columns stay equal in width while the
     * outer edges get padding and the gaps between columns get spacing.
     */
    class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int padding;
        private int spacing;

        private int bottom;

        public SpacesItemDecoration(int space, int padding, int bottom) {
            this.spacing = space;
            this.padding = padding;
            this.bottom = bottom;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view
                        .getLayoutParams();
                int column = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
                int position = layoutParams.getSpanIndex();

                // A per-column share of all horizontal insets; the division is done in ints.
                // Example: spacing 10, padding 20 and 3 columns give (20 + 40) / 3 = 20.
                float columnWidth = (spacing * (column - 1) + padding * 2) / column;

                // Full-span items get no insets.
                if (!layoutParams.isFullSpan()) {
                    // With the numbers above, span 0 gets left 20 and right 0, span 1 gets 10 and
                    // 10, and span 2 gets 0 and 20; the gaps between columns add up to 10 and each
                    // column's insets add up to 20.
                    outRect.left = column > 1 ? (int) (position * (columnWidth - padding * 2) / (column - 1) + padding) : padding;
                    outRect.right = (int) columnWidth - outRect.left;
                    outRect.bottom = bottom;
                }
            }
        }
    }

    public void moveToPosition(int position, boolean isSmoothScan) {
        if (getInnerView().getLayoutManager() == null) {
            return;
        }
        // Any layout manager other than a staggered grid uses the framework's plain
        // scroll-to-position.
        if (!(getInnerView().getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            defaultScrollTo(position, isSmoothScan);
            return;
        }

        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getInnerView().getLayoutManager();

        int[] firstId = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
        int[] lastId = staggeredGridLayoutManager.findLastVisibleItemPositions(null);

        int firstItem = firstId[0];
        int lastItem = lastId[0];

        for (int id : firstId) {
            if (id < firstItem) {
                firstItem = id;
            }
        }
        for (int id : lastId) {
            if (lastItem < id) {
                lastItem = id;
            }
        }

        // A target above the visible range uses the framework's scroll-to-position.
        if (position < firstItem) {
            defaultScrollTo(position, isSmoothScan);
        } else if (position <= lastItem) {
            // A visible target is looked up by its child index counted from the first visible
            // item, and the list scrolls by that child's top so it lines up with the top edge.
            View moveChild = getInnerView().getChildAt(position - firstItem);
            int top = moveChild.getTop();
            if (isSmoothScan) {
                getInnerView().smoothScrollBy(0, top);
            } else {
                getInnerView().scrollBy(0, top);
            }
        } else {
            defaultScrollTo(position, isSmoothScan);
        }
        // Jumping to position 0 counts as returning to the start, so the tracked vertical offset
        // is reset.
        if (position == 0) {
            allOffsetY = 0;
        }
    }

    public void defaultScrollTo(int position, boolean isSmoothScan) {
        if (isSmoothScan) {
            getInnerView().smoothScrollToPosition(position);
        } else {
            getInnerView().scrollToPosition(position);
        }
    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void onSelected(int sectionIndex, int position) {
        // Index bar selections jump at once, without animation.
        moveToPosition(position, false);
    }

    @Override
    public WeakReference<View> getXpbInnerView() {
        // Only a weak reference is handed out, so the holder does not keep the RecyclerView alive.
        WeakReference<View> reference = new WeakReference<View>(getInnerView());
        return reference;
    }

    @Override
    public int getXPBinderScrollX() {
        return allOffsetX;
    }

    @Override
    public int getXPBinderScrollY() {
        return allOffsetY;
    }

    public void initOffset() {
        allOffsetX = 0;
        allOffsetY = 0;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public OnLoadMoreListener getOnLoadMoreListener() {
        return onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setLoadMore(boolean loadMore) {
        isLoadMore = loadMore;
    }

    public boolean isPullDown() {
        return isPullDown;
    }

    public void setPullDown(boolean pullDown) {
        isPullDown = pullDown;
    }

    public int getAllOffsetX() {
        return allOffsetX;
    }

    public void setAllOffsetX(int allOffsetX) {
        this.allOffsetX = allOffsetX;
    }

    public int getAllOffsetY() {
        return allOffsetY;
    }

    public void setAllOffsetY(int allOffsetY) {
        this.allOffsetY = allOffsetY;
    }

    public boolean isNeedNotify() {
        return needNotify;
    }

    public void setNeedNotify(boolean needNotify) {
        this.needNotify = needNotify;
    }

    public void smoothMoveTo(int x, int y) {
        if (y <= 0) {
            moveToPosition(0, true);
        } else {
            // Scrolls by the difference from the tracked offsets; the totals are then updated by
            // offsetListener during the animation rather than here.
            getInnerView().smoothScrollBy(x - allOffsetX, y - allOffsetY);
        }
    }

    public void moveTo(int x, int y) {
        // A target y of zero or less is handled as a jump to the first item.
        if (y <= 0) {
            moveToPosition(0, false);
        } else {
            getInnerView().scrollBy(x - allOffsetX, y - allOffsetY);
        }
        // The offsets are set to the requested values after the scroll, replacing whatever the
        // scroll listener added during scrollBy.
        allOffsetY = y;
        allOffsetX = x;
    }

    public int[] getVisibleItems() {
        int[] result = new int[2];
        // Needs a staggered grid layout manager; any other type throws ClassCastException here.
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getInnerView().getLayoutManager();
        int firstVisibleItemPosition;
        int lastVisibleItemPosition;
        int[] firstId = staggeredGridLayoutManager.findFirstVisibleItemPositions(null);
        int[] lastId = staggeredGridLayoutManager.findLastVisibleItemPositions(null);

        firstVisibleItemPosition = firstId[0];
        lastVisibleItemPosition = lastId[0];

        // Returns {smallest first-visible, largest last-visible} over all spans, for example {3,
        // 12} when the spans report first {3, 4} and last {10, 12}.
        for (int id : firstId) {
            if (id < firstVisibleItemPosition) {
                firstVisibleItemPosition = id;
            }
        }
        for (int id : lastId) {
            if (lastVisibleItemPosition < id) {
                lastVisibleItemPosition = id;
            }
        }

        result[0] = firstVisibleItemPosition;
        result[1] = lastVisibleItemPosition;
        return result;
    }

    public int[] getCompletelyVisibleItems() {
        int[] result = new int[2];
        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) getInnerView().getLayoutManager();
        int firstVisibleItemPosition;
        int lastVisibleItemPosition;
        int[] firstId = staggeredGridLayoutManager.findFirstCompletelyVisibleItemPositions(null);
        int[] lastId = staggeredGridLayoutManager.findLastCompletelyVisibleItemPositions(null);

        firstVisibleItemPosition = firstId[0];
        lastVisibleItemPosition = lastId[0];

        for (int id : firstId) {
            // Spans with no fully visible item report -1 and are skipped; from {-1, 4, 2} the
            // value moves from -1 to 4 and then to 2.
            if (firstVisibleItemPosition < 0 || (id < firstVisibleItemPosition && id >= 0)) {
                firstVisibleItemPosition = id;
            }
        }
        for (int id : lastId) {
            // Taking the largest value also skips -1 entries, unless every span reports -1.
            if (lastVisibleItemPosition < id) {
                lastVisibleItemPosition = id;
            }
        }

        result[0] = firstVisibleItemPosition;
        result[1] = lastVisibleItemPosition;
        return result;
    }
}
