/*
 * Contract for attaching a feed row's reactions to a player's event stream: start returns the live
 * subscriptions, and clear unsubscribes them.
 */
package com.drarevel.android.presentation.feed.community.playerevent;

import android.support.v7.widget.RecyclerView;

import com.drarevel.android.video.events.PlayerEvent;

import rx.Observable;
import rx.subscriptions.CompositeSubscription;

public interface FeedSubscription {
    CompositeSubscription start(Observable<PlayerEvent> events, RecyclerView rv, int position);
    void clear();
}
