package com.meituan.android.mtplayer.video.proxy.sourcestorage;

/**
 * What is known of a remote video: its length in bytes and its mime type.
 */
public class SourceInfo {

    public final String url;
    public final long length;
    public final String mime;

    public SourceInfo(String url, long length, String mime) {
        this.url = url;
        this.length = length;
        this.mime = mime;
    }
}
