package com.meituan.android.mtplayer.video.proxy.file;

/**
 * Names the cache file of a url.
 */
public interface FileNameGenerator {

    String generate(String url);
}
