/*
 * Creates a pull-to-refresh view from a layout resource through CompactViewUtils and keeps it, so
 * callers can reach both the wrapper and its inner refreshable view of type T. createView must run
 * first, and both getters throw IllegalStateException until it has.
 */
package com.drarevel.android.presentation.base.guide;

import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.resinject.ICompatPullToRefreshView;

/**
 * 上下拉刷新的ViewHolder
 *
 */
public class PullToRefreshViewFactory<T extends View> implements ViewFactory {

    private boolean isCreated;
    private int layoutRes;

    public PullToRefreshViewFactory(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    private ICompatPullToRefreshView<T> mTCompatPullToRefreshView;

    @Override
    final public View createView(LayoutInflater inflater, ViewGroup container) {
        // Throws CompatPullToRefreshInflateException if the layout yields no
        // ICompatPullToRefreshView, in which case isCreated stays false.
        mTCompatPullToRefreshView = CompactViewUtils.inflateCompatPullToRefresh(inflater, container, layoutRes);
        isCreated = true;
        return (View)mTCompatPullToRefreshView;
    }

    protected void checkCreated() {
        if (!isCreated) {
            throw new IllegalStateException("ViewFactory's createView is not called!");
        }
    }

    public T getRefreshView() {
        checkCreated();
        return mTCompatPullToRefreshView.getRefreshableView();
    }

    public ICompatPullToRefreshView<T> getCompatPullToRefreshView() {
        checkCreated();
        return mTCompatPullToRefreshView;
    }
}
