/*
 * Wraps MYFeedService so each call first builds a fresh service proxy from the shared INetService
 * with two cache strings, then invokes the matching endpoint. Only the home feed lets the caller
 * choose the cache strings; unread count, recommendation, related card and approval always pass
 * force_network with CacheTime.NO_CACHE.
 */
package com.drarevel.android.presentation.feed.repository;

import android.content.Context;

import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.model.FeedListV1;
import com.drarevel.android.presentation.feed.model.FeedRelatedCard;
import com.drarevel.android.presentation.feed.model.SuccessBean;
import com.drarevel.android.service.net.CacheTime;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;

import rx.Observable;

public class MYFeedServiceImpl {
    private INetService netService;

    public MYFeedServiceImpl(Context context) {
        this.netService = MovieServiceLoader.getService(context.getApplicationContext(), INetService.class);
    }

    /**
     * Builds a new proxy on every call; both strings pass unchanged to INetService.create.
     */
    private MYFeedService getService(String httpCache, String localCache) {
        return netService.create(MYFeedService.class, httpCache, localCache);
    }


    public Observable<FeedListV1> getCommunityHomeFeedsNew(int feedChannelId, int offset, int limit, long timestamp, String localCache) {
        // The single caller string fills both cache arguments, for example force_network or 1800
        // from MainPageFeedUseCase.
        return getService(localCache, localCache).getCommunityHomeFeedsNew(feedChannelId, offset, limit, timestamp);
    }

    public Observable<Integer> getCommunityUnread(long ts) {
        // Unread counts use the fixed force_network and NO_CACHE pair, like every other method
        // except the home feed.
        return getService("force_network", CacheTime.NO_CACHE).getCommunityUnread(ts);
    }

    public Observable<Feed> getFeedRecommend(int feedId) {
        return getService("force_network", CacheTime.NO_CACHE).getFeedRecommend(feedId);
    }

    public Observable<FeedRelatedCard> getFeedRelatedCard(long productId, int type, long feedId) {
        return getService("force_network", CacheTime.NO_CACHE).getFeedRelatedCard(productId, type, feedId);
    }

    public Observable<SuccessBean> feedCommonApprove(int feedType, long feedId, long videoId, int approved
    ) {
        return getService("force_network", CacheTime.NO_CACHE).feedCommonApprove(feedType, feedId, videoId, approved);
    }
}
