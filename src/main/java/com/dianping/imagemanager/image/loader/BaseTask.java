/*
 * Base Runnable for loader tasks. It records its creation time on the elapsedRealtime clock and
 * binds the session it serves. Its run raises the thread to maximum priority and returns early
 * when every entry has already been removed.
 */
package com.dianping.imagemanager.image.loader;

import android.os.SystemClock;

import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;

abstract class BaseTask<R extends BaseImageRequest, S extends BaseSession<R>> implements Runnable {

    public final S session;
    protected long createAtTimestamp;

    public BaseTask(S session) {
        createAtTimestamp = SystemClock.elapsedRealtime();
        this.session = session;
    }

    @Override
    public void run() {
        if (Thread.currentThread().getPriority() != Thread.MAX_PRIORITY) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        }
        if (session != null && session.isEmpty()) {// all entry canceled, not run this task.
            return;
        }
    }
}
