package com.meituan.android.mtplayer.video.proxy.sourcestorage;

/**
 * Remembers the {@link SourceInfo} of urls, so a cached video needs no request to learn its length.
 */
public interface SourceInfoStorage {

    /**
     * Null when nothing is stored for the url.
     */
    SourceInfo get(String url);

    void put(String url, SourceInfo sourceInfo);
}
