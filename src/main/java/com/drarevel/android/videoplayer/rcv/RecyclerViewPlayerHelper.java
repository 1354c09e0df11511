/*
 * Chooses which item view in a linearly laid out RecyclerView plays. When scrolling settles, the
 * player view of the first fully visible item goes to the Switcher together with the previous one.
 * Attach and detach callbacks cover views that appear or leave without a scroll, with
 * pendingPlayerView as the next candidate.
 */
package com.drarevel.android.videoplayer.rcv;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewPlayerHelper<V extends View, VH extends RecyclerView.ViewHolder, D>
        extends RecyclerView.OnScrollListener
        implements View.OnAttachStateChangeListener {
    private final Switcher<V> switcher;
    private final Binder<V, D> binder;
    private final ViewProvider<V, VH> viewProvider;

    /**
     * Stays -1 until the first switch; onBindView measures distance from it.
     */
    private int mCurrentAdapterPosition = -1;
    private V currentPlayerView;
    private V pendingPlayerView;

    public RecyclerViewPlayerHelper(ViewProvider<V, VH> viewProvider, Binder<V, D> binder, Switcher<V> switcher) {
        this.switcher = switcher;
        this.binder = binder;
        this.viewProvider = viewProvider;
    }

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
        // switchPlayer casts the layout manager, so any other manager is rejected.
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            throw new IllegalStateException("RecyclerViewPlayerHelper.attach绑定的RecyclerView非LinearLayoutManager管理");
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scrolls reported while idle still trigger a switch.
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            switchPlayer(recyclerView);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            switchPlayer(recyclerView);
        }
    }

    private void switchPlayer(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // No item is fully visible, so the current player is kept.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final RecyclerView.ViewHolder targetVH = recyclerView.findViewHolderForLayoutPosition(position);
        final V playerView = viewProvider.findPlayerView((VH) targetVH);

        // Recorded even when the view is unchanged, so the prepare window in onBindView follows
        // the list.
        mCurrentAdapterPosition = targetVH.getAdapterPosition();

        if (playerView == currentPlayerView) {
            return;
        }

        switchPlayer(playerView);
    }

    private void switchPlayer(V playerView) {
        switcher.switchPlay(playerView, currentPlayerView);
        currentPlayerView = playerView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        pendingPlayerView = (V) v;
        // With nothing playing, the newly attached view starts at once; otherwise it waits as the
        // candidate for when the current view detaches.
        if (currentPlayerView == null) {
            switchPlayer(pendingPlayerView);
            pendingPlayerView = null;
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (v == currentPlayerView) {
            // If the pending view is the current one there is no other candidate, so playback
            // stops.
            switchPlayer(pendingPlayerView == currentPlayerView ? null : pendingPlayerView);
        }
        if (pendingPlayerView == v) {
            pendingPlayerView = null;
        }
    }

    public void onCreateView(V view) {
        binder.onCreateView(view);
        // Call once per created view, since each call adds this listener again.
        view.addOnAttachStateChangeListener(this);
    }

    public void onBindView(V view, D d, int position) {
        // Prepares the player only within two positions of the current item: with current 5 that
        // is positions 3 to 7, and before any switch it is positions 0 and 1.
        binder.onBindView(view, d, Math.abs(position - mCurrentAdapterPosition) < 3);
        // A recycled view that is still current has new data, so it is restarted with no old view
        // to pause.
        if (currentPlayerView == view) {
            switcher.switchPlay(view, null);
        }
    }

    public int getCurrentAdapterPosition() {
        return mCurrentAdapterPosition;
    }
}
