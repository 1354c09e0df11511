package com.dianping.imagemanager.image.loader;

/**
 * Stages of a load session, from creation to delivery.
 */
public enum SessionState {
    INIT, CACHE_CHECKING, HTTP_REQUIRING, DECODING, FINISHED
}
