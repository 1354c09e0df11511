/*
 * Draws a floating section header over a HeaderFooterRcview that uses a LinearLayoutManager. The
 * constructor registers the helper as adapter observer, scroll listener and pinned-header
 * listener. Scrolls and onChanged both run onScrolled, which asks the adapter for the header of
 * the first visible item, measures it, computes how far the next section header pushes it, then
 * invalidates. onMeasure records the host's measure modes for ensureMeasureSpec, and onDraw paints
 * the header shifted by the offset. The layout manager is read once at construction.
 */
package com.drarevel.android.common.view.recyclerview;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.view.recyclerview.adapter.PinnedSectionedHeaderAdapter;

public class PinnedSectionHeaderHelper extends RecyclerView.AdapterDataObserver implements PinnedHeaderListeners {

    private View mCurrentHeader;
    private int mCurrentSection = 0;

    private HeaderFooterRcview mHeaderFooterRcview;
    /**
     * Shift along the scrolling axis, zero or negative, applied in onDraw while the next section
     * header pushes the pinned one out.
     */
    private float mHeaderOffset;
    private int mWidthMode;
    private int mHeightMode;
    private PinnedSectionedHeaderAdapter mPinnedSectionedHeaderAdapter;
    /**
     * Specs are computed once from the first header measured, or set through setViewMeasureSpec,
     * and then reused for every later header.
     */
    private ViewMeasureSpec mViewMeasureSpec;

    private LinearLayoutManager mLinearLayoutManager;

    private PinnedSectionHeaderHelper(HeaderFooterRcview headerFooterRcview, PinnedSectionedHeaderAdapter headerAdapter) {
        mHeaderFooterRcview = headerFooterRcview;
        // The cast needs a LinearLayoutManager already set, or it throws ClassCastException.
        mLinearLayoutManager = (LinearLayoutManager) mHeaderFooterRcview.getLayoutManager();
        mPinnedSectionedHeaderAdapter = headerAdapter;
        // The adapter must already be set, since getAdapter() is dereferenced here.
        mHeaderFooterRcview.getAdapter().registerAdapterDataObserver(this);
        mHeaderFooterRcview.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                PinnedSectionHeaderHelper.this.onScrolled();
            }
        });
        mHeaderFooterRcview.setPinnedHeaderListeners(this);
    }

    /**
     * 悬浮头部使能开关(每次更换layoutmanager也需要同步调用)
     */
    public static void enablePinnedSectionHeader(HeaderFooterRcview rv, PinnedSectionedHeaderAdapter pinnedHeaderAdapter){
        // The instance is not stored; it stays reachable through the observer and listener
        // registrations made in the constructor.
        new PinnedSectionHeaderHelper(rv, pinnedHeaderAdapter);
    }

    /**
     * 当滚动时更新悬浮头部View
     */
    private void upDateHeaderOnScroll() {
        // Uses the first item that is at least partly visible.
        int firstCompletelyVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
        int section = mPinnedSectionedHeaderAdapter.getSectionForPosition(firstCompletelyVisibleItemPosition);
        // A negative section means the position lies in no section. The header is then dropped and
        // the stored type reset to -1, so the next header is always rebuilt.
        if (section >= 0) {
            int viewType = mPinnedSectionedHeaderAdapter.getSectionHeaderViewType(section);
            // mCurrentSection holds a view type, not a section index. The header view is handed
            // back for reuse only when that type is unchanged, and the adapter binds it to the
            // section. Otherwise the adapter builds a new one. Either is measured when needed.
            View previousHeader = mCurrentSection == viewType ? mCurrentHeader : null;
            mCurrentHeader = mPinnedSectionedHeaderAdapter.getSectionHeaderView(section, previousHeader, mHeaderFooterRcview);
            ensurePinnedHeaderLayout();
            mCurrentSection = viewType;
        }else{
            mCurrentHeader = null;
            mCurrentSection = -1;
        }
        // Cleared here so onScrolled computes the push offset afresh for every scroll.
        mHeaderOffset = 0.0F;
    }

    private void ensurePinnedHeaderLayout() {
        if (mCurrentHeader == null) {
            return;
        }
        // Measures and lays out only when the view asks for layout, for example a freshly built
        // header, so a reused one costs nothing.
        if (mCurrentHeader.isLayoutRequested()) {
            ViewMeasureSpec viewMeasureSpec = ensureMeasureSpec();
            mCurrentHeader.measure(viewMeasureSpec.getWidthSpec(), viewMeasureSpec.getHeightSpec());
            mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
        }
    }

    protected ViewMeasureSpec ensureMeasureSpec() {
        int widthSpec, heightSpec;
        // Example: layout params height 48 gives EXACTLY 48. Width MATCH_PARENT, which is
        // negative, in a vertical list gives the list's measured width with the recorded width
        // mode.
        if (mViewMeasureSpec == null) {
            final ViewGroup.LayoutParams layoutParams = mCurrentHeader.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0) {
                widthSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.width, View.MeasureSpec.EXACTLY);
            } else {
                // The cross axis takes the list's measured size with the mode saved in onMeasure.
                // The scrolling axis is UNSPECIFIED, so the header takes its natural length.
                widthSpec = mLinearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL ? View.MeasureSpec.makeMeasureSpec(mHeaderFooterRcview.getMeasuredWidth(), mWidthMode) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = mLinearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL ? View.MeasureSpec.makeMeasureSpec(mHeaderFooterRcview.getMeasuredHeight(), mHeightMode) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            mViewMeasureSpec = new ViewMeasureSpec(widthSpec, heightSpec);
        }
        return mViewMeasureSpec;
    }

    public void setViewMeasureSpec(ViewMeasureSpec viewMeasureSpec){
        mViewMeasureSpec = viewMeasureSpec;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mCurrentHeader == null) {
            return;
        }
        // Save and restoreToCount keep the translate and clip from leaking into drawing that
        // follows.
        int saveCount = canvas.save();
        if (mLinearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            canvas.translate(0, mHeaderOffset);
            canvas.clipRect(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
        }else{
            canvas.translate(mHeaderOffset, 0);
            canvas.clipRect(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
        }
        mCurrentHeader.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the modes are kept; the sizes are read from the list's measured width and height
        // when a header is measured.
        mWidthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        mHeightMode = View.MeasureSpec.getMode(heightMeasureSpec);
    }

    public void onScrolled() {
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // The header is hidden while the adapter is missing or empty, or while the first visible
        // row is still one of the list's own header rows.
        if (mPinnedSectionedHeaderAdapter == null || mPinnedSectionedHeaderAdapter.getCount() == 0 || firstVisibleItem < mHeaderFooterRcview.getHeaderCount()) {
            mCurrentHeader = null;
            mHeaderOffset = 0.0F;
            mHeaderFooterRcview.invalidate();
            return;
        }

        upDateHeaderOnScroll();
        int nextSectionPosition = mPinnedSectionedHeaderAdapter.getSectionForPosition(firstVisibleItem);
        int viewCount = mLinearLayoutManager.findLastVisibleItemPosition();
        // Scans the visible positions up to, but not including, the last one, for a section header
        // following the current one.
        for (int i = firstVisibleItem; i < viewCount; i++) {
            if (i != nextSectionPosition && mPinnedSectionedHeaderAdapter.isSectionHeader(i)) {
                // The adapter position minus the first visible position gives the child index on
                // screen.
                View child = mHeaderFooterRcview.getChildAt(i - firstVisibleItem);
                if (mCurrentHeader != null)
                    if (mLinearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                        float childTop = child.getTop();
                        float headerHeight = mCurrentHeader.getMeasuredHeight();
                        // Example: header height 40, incoming header top 30 gives an offset of
                        // -10, so the pinned header's bottom meets the incoming one. A top of 0 or
                        // less is skipped.
                        if (headerHeight >= childTop && childTop > 0)
                            mHeaderOffset = childTop - headerHeight;
                    } else {
                        float childLeft = child.getLeft();
                        float headerWidth = mCurrentHeader.getMeasuredWidth();
                        if (headerWidth >= childLeft)
                            mHeaderOffset = childLeft - headerWidth;
                    }
            }
        }
        //竖直方向上首个section header完全可见时隐藏悬浮头部
        if (mLinearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL && firstVisibleItem == mHeaderFooterRcview.getHeaderCount() && mPinnedSectionedHeaderAdapter.isSectionHeader(firstVisibleItem) && mHeaderFooterRcview.getChildAt(0).getTop() >= 0) {
            mCurrentHeader = null;
            mHeaderOffset = 0.0F;
        }

        mHeaderFooterRcview.invalidate();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        onScrolled();
    }

    /**
     * Width and height measure specs held as a pair for measuring the header.
     */
    public static class ViewMeasureSpec {
        int widthSpec;
        int heightSpec;

        public ViewMeasureSpec(int widthSpec, int heightSpec) {
            this.widthSpec = widthSpec;
            this.heightSpec = heightSpec;
        }

        public int getHeightSpec() {
            return heightSpec;
        }

        public void setHeightSpec(int heightSpec) {
            this.heightSpec = heightSpec;
        }

        public int getWidthSpec() {
            return widthSpec;
        }

        public void setWidthSpec(int widthSpec) {
            this.widthSpec = widthSpec;
        }
    }
}
