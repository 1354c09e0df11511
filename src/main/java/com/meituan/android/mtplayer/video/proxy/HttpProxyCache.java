package com.meituan.android.mtplayer.video.proxy;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Serves a video to the player from the {@link Cache}, while one background thread downloads the
 * rest of it from the {@link HttpUrlSource} into the cache.
 */
class HttpProxyCache {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int WAIT_MILLIS = 1000;

    private final HttpUrlSource source;
    private final Cache cache;
    private final Object waitLock = new Object();
    private final Object stopLock = new Object();
    private volatile Thread sourceReaderThread;
    private volatile boolean stopped;
    private volatile boolean sourceFailed;
    private volatile int percentsAvailable = -1;
    private CacheListener listener;

    HttpProxyCache(HttpUrlSource source, Cache cache) {
        this.source = source;
        this.cache = cache;
    }

    void registerCacheListner(CacheListener cacheListener) {
        this.listener = cacheListener;
    }

    void processRequest(GetRequest request, Socket socket) throws IOExceptionWrapper, ProxyCacheException {
        try {
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            long length = cache.isCompleted() ? cache.available() : source.length();
            out.write(request.responseHeaders(length, source.getMime()).getBytes("UTF-8"));
            long offset = request.rangeOffset;
            byte[] buffer = new byte[BUFFER_SIZE];
            int readBytes;
            while ((readBytes = read(buffer, offset, buffer.length)) != -1) {
                out.write(buffer, 0, readBytes);
                offset += readBytes;
            }
            out.flush();
        } catch (IOExceptionWrapper e) {
            throw e;
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error writing to the player's socket", e);
        }
    }

    /**
     * Waits until the cache holds the asked bytes (or all of the video), then reads them; -1 at
     * the end of the video.
     */
    private int read(byte[] buffer, long offset, int length) throws IOExceptionWrapper, ProxyCacheException {
        while (!cache.isCompleted() && cache.available() < offset + length) {
            if (stopped) {
                throw new ProxyCacheException("Proxy cache of " + source.getUrl() + " is shut down");
            }
            readSourceAsync();
            synchronized (waitLock) {
                try {
                    waitLock.wait(WAIT_MILLIS);
                } catch (InterruptedException e) {
                    throw new ProxyCacheException("Waiting for source data is interrupted");
                }
            }
            if (sourceFailed) {
                throw new ProxyCacheException("Error reading source " + source.getUrl());
            }
        }
        return cache.read(buffer, offset, length);
    }

    private synchronized void readSourceAsync() {
        boolean reading = sourceReaderThread != null && sourceReaderThread.isAlive();
        if (!stopped && !cache.isCompleted() && !reading) {
            sourceReaderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readSource();
                }
            }, "mtplayer_video-source-reader");
            sourceReaderThread.start();
        }
    }

    private void readSource() {
        try {
            long offset = cache.available();
            source.open(offset);
            long length = source.length();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readBytes;
            while ((readBytes = source.read(buffer, 0, buffer.length)) != -1) {
                synchronized (stopLock) {
                    if (stopped) {
                        return;
                    }
                    cache.append(buffer, readBytes);
                }
                offset += readBytes;
                notifyCacheAvailable(length > 0 ? (int) (offset * 100 / length) : 0);
            }
            synchronized (stopLock) {
                if (!stopped && (length <= 0 || cache.available() == length)) {
                    cache.complete();
                }
            }
            notifyCacheAvailable(100);
        } catch (Throwable e) {
            sourceFailed = true;
        } finally {
            source.close();
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        }
    }

    private void notifyCacheAvailable(int percents) {
        synchronized (waitLock) {
            waitLock.notifyAll();
        }
        if (percents != percentsAvailable) {
            percentsAvailable = percents;
            CacheListener cacheListener = listener;
            if (cacheListener != null) {
                cacheListener.onCacheAvailable(source.getUrl(), percents);
            }
        }
    }

    void shutdown() throws IOExceptionWrapper {
        synchronized (stopLock) {
            stopped = true;
            if (sourceReaderThread != null) {
                sourceReaderThread.interrupt();
            }
            source.close();
            cache.close();
        }
    }
}
