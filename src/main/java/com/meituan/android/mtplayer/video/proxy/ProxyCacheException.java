package com.meituan.android.mtplayer.video.proxy;

/**
 * A request the proxy cannot serve.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }
}
