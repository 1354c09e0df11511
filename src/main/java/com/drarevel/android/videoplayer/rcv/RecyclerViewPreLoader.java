/*
 * On each scroll that changes the first visible item, preloads up to maxPreload items beyond it in
 * the scroll direction and skips those already laid out. Nearer items get higher orders, so a
 * PreLoader that favours high orders loads them first.
 */
package com.drarevel.android.videoplayer.rcv;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.drarevel.android.videoplayer.preload.PreLoadProvider;
import com.drarevel.android.videoplayer.preload.PreLoader;

public class RecyclerViewPreLoader<T> extends RecyclerView.OnScrollListener {
    private final PreLoadProvider<T> provider;
    private final PreLoader<T> loader;
    private final int maxPreload;

    private int lastFirstVisible = -1;

    public RecyclerViewPreLoader(PreLoadProvider<T> provider, PreLoader<T> loader) {
        this.provider = provider;
        this.loader = loader;
        this.maxPreload = loader.getMaxPreLoader();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Zero-delta callbacks during a scroll are ignored. When idle they still count, and with
        // no movement the direction defaults to down.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && dx == 0 && dy == 0) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position == lastFirstVisible) {
            return;
        }
        lastFirstVisible = position;

        // The larger axis decides the direction; on a tie dx is used.
        final boolean down = Math.abs(dx) < Math.abs(dy) ? dy >= 0 : dx >= 0;
        preload(position, down, recyclerView);
    }

    private void preload(int currentFirstVisible, boolean down, RecyclerView recyclerView) {
        int startPosition = down ? currentFirstVisible + 1 : currentFirstVisible - 1;
        int endPosition = down ? startPosition + maxPreload : startPosition - maxPreload;
        int itemCount = recyclerView.getAdapter().getItemCount() - 1;
        // Both ends are clamped to valid positions; with an empty adapter both become 0 and
        // nothing loads.
        startPosition = Math.max(0, Math.min(startPosition, itemCount));
        endPosition = Math.max(0, Math.min(endPosition, itemCount));
        // Example: first visible 10, scrolling down, maxPreload 3, 100 items: positions 11 to 13
        // are visited, and if none is laid out they get orders 2, 0 and -2.
        int order = Math.abs(endPosition - startPosition) - 1;
        while (startPosition != endPosition) {
            final RecyclerView.ViewHolder targetVH = recyclerView.findViewHolderForLayoutPosition(startPosition);
            // Positions that already have a view holder are laid out and are skipped.
            if (targetVH == null) {
                preload(startPosition, order);
                order -= 2;
            }

            startPosition = down ? startPosition + 1 : startPosition - 1;
        }
    }

    private void preload(int startPosition, int order) {
        final T preData = provider.getPreloadItem(startPosition);
        loader.load(preData, order);
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }
}
