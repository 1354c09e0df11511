/*
 * Calls loadMore on the main thread once a scroll brings the end of a LinearLayoutManager list
 * into view. It debounces the call, so a run of such scrolls gives a single call, frequency
 * milliseconds after the last one.
 */
package com.drarevel.android.common.view.recyclerview;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Delay in milliseconds between the last qualifying scroll and loadMore; the no-argument
     * constructor uses 300.
     */
    private int frequency;

    private Handler mHandler;

    public LoadMoreOnScrollListener(int frequency){
        mHandler = new Handler(Looper.getMainLooper());
        this.frequency = frequency;
    }

    public LoadMoreOnScrollListener(){
        this(300);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        final int visibleCount = layoutManager.getChildCount();
        final int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        int totalCount = layoutManager.getItemCount();
        // The last item is on screen when first plus visible reaches the total, e.g. first 15,
        // visible 5, total 20 gives 20 >= 20. A visible count of zero, as in an empty layout,
        // never triggers.
        if (visibleCount > 0 && firstVisiblePosition + visibleCount >= totalCount) {
            // Drops every pending runnable on this handler, so only the newest post survives and
            // earlier ones never run.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMore();
                }
            }, frequency);
        }
    }

    public abstract void loadMore();
}
