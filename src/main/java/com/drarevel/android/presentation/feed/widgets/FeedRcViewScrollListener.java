/*
 * Watches feed list scrolling to manage inline video cards. Any non-idle scroll state broadcasts a
 * local "scroll_close_content_view" intent. Reaching idle with the "feed_scroll_hands" preference
 * set clears that flag and hands video play to FeedUtils. During scrolling it walks the visible
 * positions, tracks in currentIndex one video card that is more than 80% visible, and switches a
 * video card whose view is at most 80% shown back to its cover image, stops the player and shows
 * the info row. The RecyclerView must be a HeaderFooterRcview whose adapter is a MainFeedAdatper,
 * because both casts are unchecked.
 */
package com.drarevel.android.presentation.feed.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.FeedUtils;
import com.drarevel.android.presentation.feed.community.MainFeedAdatper;
import com.drarevel.android.presentation.feed.community.playerevent.PlayerEventHandle;
import com.drarevel.android.presentation.feed.community.video.FeedVideoPlayTimeManager;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.video.PlayerView;

public class FeedRcViewScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Item view type that marks a video card; each visible position's getItemViewType is compared
     * against it.
     */
    public static final int UI_TYPE_VIDEO = 6;

    private IdleMgeListener idleMgeListener;
    private String spKey;
    /**
     * Adapter position of the tracked video card, or -1 when none is tracked.
     */
    private int currentIndex = -1;
    /**
     * Set true at the start of each onScrolled pass and cleared after the first assignment to
     * currentIndex, so at most one card is picked per pass.
     */
    private boolean flag;

    public FeedRcViewScrollListener(IdleMgeListener idleMgeListener, String key) {
        this.idleMgeListener = idleMgeListener;
        this.spKey = key;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        MainFeedAdatper feedAdatper = ((MainFeedAdatper) recyclerView.getAdapter());
        // Every non-idle state, dragging or settling, sends the close broadcast, so it can fire
        // several times during one gesture.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            LocalBroadcastManager.getInstance(recyclerView.getContext()).sendBroadcast(new Intent("scroll_close_content_view"));
        }
        // The preference is read and then reset to false, so the FeedUtils hand-off runs once per
        // time the flag is set.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE).getBoolean("feed_scroll_hands", false)) {
            recyclerView.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE).edit().putBoolean("feed_scroll_hands", false).apply();
            FeedUtils.handleTabChangedVideoPlay(true, (HeaderFooterRcview) recyclerView, spKey);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        flag = true;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        MainFeedAdatper adapter = ((MainFeedAdatper) recyclerView.getAdapter());
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int firstIndex = llm.findFirstVisibleItemPosition();
            int lastIndex = llm.findLastVisibleItemPosition();
            // findFirst/LastVisibleItemPosition return -1 when nothing is laid out; the item-count
            // check keeps every position in the loop inside the adapter.
            if (firstIndex != -1 && lastIndex != -1 && adapter != null && adapter.getItemCount() > lastIndex) {
                if (idleMgeListener != null) {
                    idleMgeListener.startMessageMge();
                }
                Rect recyclerViewRect = new Rect();
                recyclerView.getGlobalVisibleRect(recyclerViewRect);
                for (int i = firstIndex; i <= lastIndex; i++) {
                    if (recyclerView.getAdapter().getItemViewType(i) == UI_TYPE_VIDEO) {
                        View view = recyclerView.getLayoutManager().findViewByPosition(i);
                        if (view != null) {
                            View firstPhoto = view.findViewById(R.id.view_video_first);
                            PlayerView video = view.findViewById(R.id.video);
                            View bar = view.findViewById(R.id.ll_video_card);
                            View videoInfo = view.findViewById(R.id.ll_video_info);
                            if (firstPhoto != null && video != null && bar != null && videoInfo != null) {
                                Rect currentRect = new Rect();
                                view.getGlobalVisibleRect(currentRect);
                                if (flag) {
                                    // A card is picked only when the tracked index is at or beyond
                                    // an edge of the visible range and more than 80% of the card
                                    // is on screen; with currentIndex -1 the first test always
                                    // holds, since firstIndex is at least 0. Example: a card 500
                                    // px tall with 420 px visible gives 0.84, so it is picked.
                                    if ((currentIndex <= firstIndex || currentIndex >= lastIndex) && ((float) (currentRect.bottom - currentRect.top) / view.getHeight()) > 0.8) {
                                        currentIndex = i;
                                        flag = false;
                                    }
                                }
                                // Tracking is dropped once the tracked card falls under 80%
                                // visible, which lets a later pass pick another card.
                                if (i == currentIndex && ((float) (currentRect.bottom - currentRect.top) / view.getHeight()) < 0.8) {
                                    currentIndex = -1;
                                }

                                // A card that is playing or whose player is visible is reset when
                                // its visible share is at most 0.8, or when the part above the
                                // list's bottom edge is at most 0.8 of its height. Example: height
                                // 500 and visible height 350 gives 0.7, so it is reset.
                                if ((video.isPlaying() || video.getVisibility() == View.VISIBLE)
                                        && ((float) (currentRect.bottom - currentRect.top) / view.getHeight() <= 0.8
                                        || (float) (recyclerViewRect.bottom - currentRect.top) / view.getHeight() <= 0.8)) {
                                    firstPhoto.setVisibility(View.VISIBLE);
                                    video.setVisibility(View.GONE);
                                    PlayerEventHandle.getInstance(video.getContext()).stop(video);
                                    // Adapter positions count the header rows, so the header count
                                    // is subtracted to reach the data index; with one header,
                                    // position 3 reads item 2.
                                    Feed feed = adapter.getItem(i - adapter.getHeaderCount());
                                    if (feed != null && feed.getVideo() != null) {
                                        // The video and feed ids are stored in
                                        // FeedVideoPlayTimeManager before playPost is called on
                                        // the stopped player.
                                        FeedVideoPlayTimeManager.getInstance().setVideoId(feed.getVideo().videoId);
                                        FeedVideoPlayTimeManager.getInstance().setFeedId(feed.getId());
                                        PlayerEventHandle.getInstance(video.getContext()).playPost(video);
                                    }
                                    FeedUtils.handleVideoStopMge((HeaderFooterRcview) recyclerView, spKey);
                                    // If the control bar is showing, it is swapped for the info
                                    // row.
                                    if (bar.getVisibility() == View.VISIBLE) {
                                        bar.setVisibility(View.GONE);
                                        videoInfo.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Called on every onScrolled pass that passes the visible-range check, before the per-card
     * loop.
     */
    public interface IdleMgeListener {
        void startMessageMge();
    }
}
