/*
 * Pull-to-refresh layout backed by a RecyclerView. The base layout builds the list through
 * createRefreshableView and asks isReadyForPullDown and isReadyForPullUp whether a drag at the top
 * or bottom may start a refresh gesture. Each loading view it creates through createLoadingView is
 * recorded, so setLoadingData can push new loading data to all of them and then recompute their
 * heights.
 */
package com.meituan.android.mrn.component.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

public class MRNListPullToRefreshRecyclerView extends MRNListPullToRefreshBaseLayout<RecyclerView> {
    protected RecyclerView mRefreshableView;
    /**
     * Filled by createLoadingView and null until the first loading view is created, which
     * setLoadingData checks.
     */
    private List<MRNListLoadingLayout> loadingLayoutList;

    public MRNListPullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public MRNListPullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        mRefreshableView = new RecyclerView(context, attrs);
        return mRefreshableView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty list counts as scrolled to the top, so pull-down is allowed while pull-up is
        // not.
        if (mRefreshableView.getChildCount() <= 0) {
            return true;
        }

        // True only when the first laid-out child is adapter position 0 and its top is exactly 0;
        // any scroll offset blocks the pull.
        if (mRefreshableView.getChildPosition(mRefreshableView.getChildAt(0)) == 0
                && mRefreshableView.getChildAt(0).getTop() == 0) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        if (mRefreshableView.getChildCount() <= 0) {
            return false;
        }
        // The last laid-out child must be the last adapter item, and its bottom must not extend
        // past the list's bottom.
        if (mRefreshableView.getChildPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1))
                >= mRefreshableView.getAdapter().getItemCount() - 1) {
            if (mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1).getBottom()
                    <= mRefreshableView.getBottom()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected MRNListLoadingView createLoadingView(Context context, MRNListPullToRefreshBaseLayout.Mode mode, TypedArray attrs) {
        // The cast requires the base implementation to return an MRNListLoadingLayout; anything
        // else throws ClassCastException.
        MRNListLoadingLayout layout = (MRNListLoadingLayout)super.createLoadingView(context, mode, attrs);
        if (loadingLayoutList == null) {
            loadingLayoutList = new ArrayList<MRNListLoadingLayout>();
        }
        loadingLayoutList.add(layout);
        return layout;
    }

    public void setLoadingData(ReadableMap args) {
        if (loadingLayoutList != null) {
            for(MRNListLoadingLayout layout : loadingLayoutList) {
                // build runs once per layout, so each loading view receives its own data instance.
                layout.setLoadingData(MRNListLoadingData.build(getContext(), args));
            }
        }
        // Heights are recomputed even when no loading view has been recorded.
        refreshLoadingViewsHeight();
    }
}
