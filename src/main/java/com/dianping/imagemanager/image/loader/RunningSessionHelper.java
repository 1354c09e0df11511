package com.dianping.imagemanager.image.loader;

/**
 * Told by a session when its last request has left, so the loader can drop it.
 */
interface RunningSessionHelper {
    void onSessionEmpty(String key);
}
