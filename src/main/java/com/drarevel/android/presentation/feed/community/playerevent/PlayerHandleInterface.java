/*
 * Contract for starting, pausing and post-play handling of a feed video tied to its RecyclerView
 * position.
 */
package com.drarevel.android.presentation.feed.community.playerevent;

import android.support.v7.widget.RecyclerView;

import com.drarevel.android.video.PlayerView;

public interface PlayerHandleInterface {

    void start(PlayerView videoPlayerView, RecyclerView recyclerView, int position);

    void stop(PlayerView videoPlayerView);

    void playPost(PlayerView videoPlayerView);
}
