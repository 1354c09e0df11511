/*
 * Identifies one video in a feed by feed id, video id, channel string, index and an ad, all set by
 * the constructor.
 */
package com.drarevel.android.presentation.feed.model;

public class FeedVideoV {
    public FeedVideoV(int feedId, long videoId, String channel, int index, AD ad) {
        this.feedId = feedId;
        this.channel = channel;
        this.index = index;
        this.videoId = videoId;
        this.ad = ad;
    }

    public long videoId;
    public String channel;
    public int index;
    public AD ad;
    public int feedId;

}
