/*
 * Holds one process-wide record of feed video play tracking: a feed id, a video id and a counter.
 * The nested holder class creates the single instance the first time getInstance is called, and
 * JVM class initialization runs that creation once. setProgress adds one on each call rather than
 * taking a value, and resetData returns all three fields to zero.
 */
package com.drarevel.android.presentation.feed.community.video;

public class FeedVideoPlayTimeManager {

    private int progress;
    private int feedId;
    private long videoId;

    private FeedVideoPlayTimeManager() {
        progress = 0;
        feedId = 0;
        videoId = 0;
    }

    private static class FeedVideoPlayTimeManagerHolder {
        private static final FeedVideoPlayTimeManager INSTANCE = new FeedVideoPlayTimeManager();
    }

    public static FeedVideoPlayTimeManager getInstance() {
        return FeedVideoPlayTimeManagerHolder.INSTANCE;
    }

    public void setProgress() {
        this.progress++;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public int getFeedId() {
        return feedId;
    }

    public long getVideoId() {
        return videoId;
    }

    public int getProgress() {
        return progress;
    }

    public void resetData() {
        progress = 0;
        feedId = 0;
        videoId = 0;
    }

}
