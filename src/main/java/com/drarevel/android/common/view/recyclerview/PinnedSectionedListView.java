/*
 * A RecyclerView that draws a pinned section header above its children by itself. It does not
 * listen to scrolling: the caller must pass the first visible position and visible count to
 * onMyScroll. onMyScroll picks and measures the header through the adapter, computes a push offset
 * and invalidates. dispatchDraw then paints the header after the children. onMeasure records the
 * modes used for header specs. The orientation comes from setOrientation, not from the layout
 * manager, so both must be kept in step.
 */
package com.drarevel.android.common.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.view.recyclerview.adapter.PinnedSectionedHeaderAdapter;

public class PinnedSectionedListView extends RecyclerView {

    /**
     * Same values as LinearLayoutManager.VERTICAL (1) and HORIZONTAL (0).
     */
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 0;

    private View mCurrentHeader;
    /**
     * View type of mCurrentHeader; the view is passed back for reuse only while the type stays the
     * same.
     */
    private int mCurrentHeaderViewType = 0;
    private float mHeaderOffset;
    private int mWidthMode;
    private int mHeightMode;
    /**
     * When false, onMyScroll clears the header and dispatchDraw draws nothing extra.
     */
    private boolean mShouldPin = true;
    /**
     * Section index last bound through getSectionHeaderView; a change forces a layout pass.
     */
    private int mCurrentSection = 0;
    private int orientation = ORIENTATION_VERTICAL;
    private ViewMeasureSpec mViewMeasureSpec;

    public PinnedSectionedListView(Context context) {
        this(context, null);
    }

    public PinnedSectionedListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinnedSectionedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setShouldPin(boolean shouldPin) {
        mShouldPin = shouldPin;
    }

    private View getSectionHeaderView(int section, View header, PinnedSectionedHeaderAdapter adapter) {
        // Example: the same section with a reused header skips layout here. A new section or a
        // null header gets measured.
        boolean shouldLayout = section != mCurrentSection || header == null;
        View view = adapter.getSectionHeaderView(section, header, this);
        if (shouldLayout) {
            ensurePinnedHeaderLayout(view);
            mCurrentSection = section;
        }
        return view;
    }

    private void ensurePinnedHeaderLayout(View header) {
        if (header == null) {
            return;
        }
        if (header.isLayoutRequested()) {
            ViewMeasureSpec viewMeasureSpec = ensureMeasureSpec(header);
            header.measure(viewMeasureSpec.getWidthSpec(), viewMeasureSpec.getHeightSpec());
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    protected ViewMeasureSpec ensureMeasureSpec(View header) {
        int widthSpec, heightSpec;
        if (mViewMeasureSpec == null) {
            final ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
            if (layoutParams != null && layoutParams.width > 0) {
                widthSpec = MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY);
            } else {
                // The cross axis uses the list's current size with the mode of the last onMeasure. The
                // scrolling axis is UNSPECIFIED. The result is cached like the first header's specs.
                widthSpec = orientation == ORIENTATION_VERTICAL ? MeasureSpec.makeMeasureSpec(getWidth(), mWidthMode) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            }
            if (layoutParams != null && layoutParams.height > 0) {
                heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
            } else {
                heightSpec = orientation == ORIENTATION_VERTICAL ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(getHeight(), mHeightMode);
            }
            mViewMeasureSpec = new ViewMeasureSpec(widthSpec, heightSpec);
        }
        return mViewMeasureSpec;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The header is drawn after the children, so it sits on top of them.
        super.dispatchDraw(canvas);
        if (mShouldPin && mCurrentHeader != null) {
            int saveCount = canvas.save();
            // The shift follows the orientation. The clip covers the full width and the header
            // height.
            if (orientation == ORIENTATION_VERTICAL) {
                canvas.translate(0, mHeaderOffset);
            } else {
                canvas.translate(mHeaderOffset, 0);
            }
            canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
            mCurrentHeader.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    public void onMyScroll(RecyclerView recyclerView, PinnedSectionedHeaderAdapter adapter, int firstVisibleItem, int visibleItemCount) {
        if (adapter == null || adapter.getCount() == 0 || !mShouldPin) {
            mCurrentHeader = null;
            mHeaderOffset = 0.0F;
            invalidate();
            return;
        }
        int section = adapter.getSectionForPosition(firstVisibleItem);
        if (section >= 0) {
            int viewType = adapter.getSectionHeaderViewType(section);
            View previousHeader = mCurrentHeaderViewType != viewType ? null : mCurrentHeader;
            mCurrentHeader = getSectionHeaderView(section, previousHeader, adapter);
            ensurePinnedHeaderLayout(mCurrentHeader);
            mCurrentHeaderViewType = viewType;
        } else {
            mCurrentHeader = null;
        }
        // In a horizontal list, when the first visible item is itself a section header not yet
        // scrolled past, the floating copy is hidden. Example: left 0 plus padding 8 >= header
        // padding 8 hides it.
        if (adapter.isSectionHeader(firstVisibleItem) && mCurrentHeader != null && orientation == ORIENTATION_HORIZONTAL) {
            View sectionHeader = recyclerView.getChildAt(0);
            if (sectionHeader.getLeft() + sectionHeader.getPaddingLeft() >= mCurrentHeader.getPaddingLeft()) {
                mCurrentHeader = null;
            }
        }
        // The offset is reset before the scan, so it stays zero when no section header is close.
        mHeaderOffset = 0.0F;
        // Starts one past the first visible item, so only a following section header can push the
        // pinned one.
        for (int i = firstVisibleItem + 1; i < firstVisibleItem + visibleItemCount; i++) {
            if (adapter.isSectionHeader(i)) {
                View child = recyclerView.getChildAt(i - firstVisibleItem);
                if (mCurrentHeader != null)
                    if (orientation == ORIENTATION_VERTICAL) {
                        float childTop = child.getTop();
                        float headerHeight = mCurrentHeader.getMeasuredHeight();
                        // Vertical offset is the incoming child's top minus that child's own
                        // height: top 30 with child height 40 gives -10.
                        if (headerHeight >= childTop && childTop > 0)
                            mHeaderOffset = childTop - child.getHeight();
                    } else {
                        float childLeft = child.getLeft();
                        float headerWidth = mCurrentHeader.getMeasuredWidth();
                        // Example: header width 60, incoming header left 45 gives -15. There is no
                        // check that left is positive here.
                        if (headerWidth >= childLeft)
                            mHeaderOffset = childLeft - headerWidth;
                    }
            }
        }
        invalidate();
    }

    /**
     * Replaces the cached specs; null makes the next measurement recompute them from the header.
     */
    public void setHeaderViewMeasureSpec(ViewMeasureSpec viewMeasureSpec) {
        mViewMeasureSpec = viewMeasureSpec;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // Only the modes are stored; the sizes come from getWidth and getHeight at measurement
        // time.
        mWidthMode = MeasureSpec.getMode(widthSpec);
        mHeightMode = MeasureSpec.getMode(heightSpec);
    }

    public int getOrientation() {
        return orientation;
    }

    /**
     * Any value other than ORIENTATION_VERTICAL is treated as horizontal in the measuring, offset
     * and draw code.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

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
