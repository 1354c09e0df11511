package com.drarevel.android.video;

import android.net.Uri;

/**
 * The video a PlayerView plays: its address, the name shown while loading, whether a next video
 * follows it, and its size in bytes when known (0 otherwise).
 */
public class VideoInfo {

    public final Uri uri;
    public final String name;
    public final boolean hasNext;
    public long size;

    public VideoInfo(Uri uri) {
        this(uri, null, false);
    }

    public VideoInfo(Uri uri, String name, boolean hasNext) {
        this.uri = uri;
        this.name = name;
        this.hasNext = hasNext;
    }

    public interface Holder {
        /** No video chosen yet. */
        VideoInfo EMPTY = new VideoInfo(Uri.EMPTY);
    }
}
