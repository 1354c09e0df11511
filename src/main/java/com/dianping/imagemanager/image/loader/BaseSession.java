/*
 * Groups requests that share one request key so a single task can serve all of them. The first
 * entry fixes the URI, cache settings, content type and keys. Each later entry can only raise the
 * maximum width and height and switch on ARGB_8888. Tasks drain the queue under the session's
 * lock, and removing the last entry finishes the session and reports its key to the
 * RunningSessionHelper.
 */
package com.dianping.imagemanager.image.loader;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.utils.ImageUri;
import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

abstract class BaseSession<Request extends BaseImageRequest> {

    public Request peekRequest;
    private ImageUri imageUri;
    private int maxWidth = 0;
    private int maxHeight = 0;
    private SessionState state;
    private String originUrl;
    private boolean isARGB8888 = false;
    private boolean isDiskCacheEnabled = true;
    private boolean shouldMonitorPerf = false;
    private long cacheType;
    private String requestKey;
    private String cacheKey;
    private int contentType;
    private Queue<SessionEntry<Request>> sessionEntryQueue;
    private RunningSessionHelper runningSessionHelper;
    private CacheBucket cacheBucket;

    public BaseSession() {

    }

    /**
     * Must run before any other call, because it creates the queue; with the fresh empty queue the
     * first entry is always added.
     */
    public boolean initSession(SessionEntry<Request> firstEntry, RunningSessionHelper runningSessionsHelper) {
        peekRequest = firstEntry.request;
        originUrl = peekRequest.url();
        imageUri = peekRequest.imageUri();
        shouldMonitorPerf = peekRequest.isMonitorPerfEnabled();
        cacheType = peekRequest.getCacheType();
        requestKey = peekRequest.getRequestKey();
        contentType = peekRequest.getContentType();
        cacheBucket = peekRequest.getCacheBucket();
        sessionEntryQueue = new ConcurrentLinkedQueue<SessionEntry<Request>>();
        state = SessionState.INIT;
        runningSessionHelper = runningSessionsHelper;
        // Disk caching is enabled only for a positive cache type, so 0 disables it.
        isDiskCacheEnabled = (cacheType > 0);
        return add(firstEntry);
    }

    public long getCacheType() {
        return cacheType;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Computed lazily from the first request and kept after the first call.
     */
    public String getCacheKey() {
        if (cacheKey == null) {
            cacheKey = peekRequest.getDiskCacheKey();
        }
        return cacheKey;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public SessionState getState() {
        return state;
    }

    public void setState(SessionState state) {
        this.state = state;
    }

    /**
     * Running means the session has left INIT and is not yet FINISHED.
     */
    public boolean isRunning() {
        return state != SessionState.INIT && state != SessionState.FINISHED;
    }

    public int size() {
        return sessionEntryQueue.size();
    }

    /**
     * Duplicates are detected by listener identity: the same listener object is rejected with
     * false. Maximums only grow, so entries of 100x300 and 200x150 give 200x300, and a single
     * entry needing ARGB or an image processor switches ARGB on for the whole session.
     */
    public synchronized boolean add(SessionEntry<Request> entry) {
        for (SessionEntry<Request> entryTmp : sessionEntryQueue) {
            if (entryTmp.callbackListener == entry.callbackListener) {
                return false;
            }
        }
        if (entry.request.getWidth() > maxWidth) {
            maxWidth = entry.request.getWidth();
        }
        if (entry.request.getHeight() > maxHeight) {
            maxHeight = entry.request.getHeight();
        }
        if (entry.request.isARGB8888() || entry.request.getImageProcessor() != null) {
            this.isARGB8888 = true;
        }
        return sessionEntryQueue.add(entry);
    }

    /**
     * The iterator must come from getIterator on this session; it is synchronized with add, so an
     * entry cannot slip in between the removal and the emptiness check.
     */
    public synchronized void remove(Iterator<SessionEntry<Request>> it) {
        it.remove();
        if (isEmpty()) {
            setState(SessionState.FINISHED);
            runningSessionHelper.onSessionEmpty(requestKey);
        }
    }

    public boolean isEmpty() {
        return sessionEntryQueue.isEmpty();
    }

    /**
     * The queue is a ConcurrentLinkedQueue, whose iterator is weakly consistent and never throws
     * ConcurrentModificationException.
     */
    public Iterator<SessionEntry<Request>> getIterator() {
        return sessionEntryQueue.iterator();
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public boolean isARGB8888() {
        return isARGB8888;
    }

    public boolean isDiskCacheEnabled() {
        return isDiskCacheEnabled;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public ImageUri getImageUri() {
        return imageUri;
    }

    public boolean isMonitorPerfEnabled() {
        return this.shouldMonitorPerf;
    }

    public CacheBucket getCacheBucket() {
        return cacheBucket;
    }
}
