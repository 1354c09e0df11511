package com.meituan.android.mtplayer.video.proxy;

import java.io.IOException;

/**
 * I/O failure of a proxy source or cache.
 */
public class IOExceptionWrapper extends IOException {

    public IOExceptionWrapper(String message) {
        super(message);
    }

    public IOExceptionWrapper(String message, Throwable cause) {
        super(message, cause);
    }
}
