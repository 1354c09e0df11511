package com.dianping.imagemanager.utils;

/**
 * An image address: a URL, an asset ("asset://a/b.png") or a local file ("file:///sdcard/a.jpg" or a
 * plain path). getUriWithoutPrefix drops the "scheme://" part, leaving the path the loaders open.
 */
public class ImageUri {
    private final String uri;

    public ImageUri(String uri) {
        this.uri = uri;
    }

    public String getUriWithoutPrefix() {
        if (uri == null) {
            return null;
        }
        int index = uri.indexOf("://");
        return index < 0 ? uri : uri.substring(index + 3);
    }

    @Override
    public String toString() {
        return uri;
    }
}
