/*
 * Serves proxy requests for one URL and shares a single HttpProxyCache, an HttpUrlSource feeding a
 * FileCache, among all concurrent requests for that URL. processRequest increments a client count
 * and creates the cache lazily. It then delegates the request and decrements the count in a
 * finally block, which shuts the cache down when the count reaches zero. Progress from the cache
 * goes to a CacheListenerDispatcher, which passes it to registered listeners on the main thread.
 * getProxyUrl returns a file URI when a finished file exists, otherwise a proxied URL from the
 * environment's server, otherwise the original URL.
 */
package com.meituan.android.mtplayer.video.proxy;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.meituan.android.mtplayer.video.proxy.file.FileCache;
import com.meituan.android.mtplayer.video.sniffer.MTVideoSnifferParams;
import com.meituan.android.mtplayer.video.sniffer.MTVideoStatisticHelper;
import com.meituan.android.mtplayer.video.utils.PlayerLogcat;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * If there is no data available locally, it requests it from source by {@link HttpUrlSource}
 * and writes in {@link FileCache}
 *
 */
final class HttpCacheProxyServerClient implements IProxyServerClient {

    private final String mUrl;
    private final Config mConfig;
    private final String mCachePath;

    /**
     * Number of requests currently inside processRequest; it changes together with mProxyCache
     * under the synchronized start and finish methods.
     */
    private final AtomicInteger clientsCount = new AtomicInteger(0);

    /**
     * processRequest reads this field outside the lock, which is why it is volatile.
     */
    private volatile HttpProxyCache mProxyCache;

    private CacheListenerDispatcher mListenerDispatcher;

    HttpCacheProxyServerClient(String url, String cachePath, Config config) {
        this.mUrl = Preconditions.checkNotNull(url);
        this.mConfig = Preconditions.checkNotNull(config);
        this.mCachePath = cachePath;
        this.mListenerDispatcher = new CacheListenerDispatcher(url);
    }

    /**
     * Synchronized so that two simultaneous first requests cannot each create their own cache.
     */
    private synchronized void startProcessRequest() throws IOExceptionWrapper {
        // 如果没有新建下载线程或者已关闭则重新创建一个下载线程
        mProxyCache = mProxyCache == null ? newHttpProxyCache() : mProxyCache;
        clientsCount.incrementAndGet();
    }

    private HttpProxyCache newHttpProxyCache() throws IOExceptionWrapper {
        HttpUrlSource source = new HttpUrlSource(mUrl, mConfig.getSourceInfoStorage());
        // The download is written to a pending file under videoCacheRoot/mCachePath, named from
        // the URL.
        FileCache cache = new FileCache(mConfig.generatePendingCacheFile(mUrl, mCachePath), mConfig.getDiskUsage());
        HttpProxyCache hpc = new HttpProxyCache(source,cache);
        // Every cache created here reports to the same dispatcher, so listeners stay registered
        // across cache restarts.
        hpc.registerCacheListner(mListenerDispatcher);
        return hpc;
    }

    private synchronized void finishProcessRequest() throws IOExceptionWrapper {
        // 引用计数减1，如果没有客户端调用则关闭下载线程
        if (clientsCount.decrementAndGet() <= 0) {
            clientsCount.set(0);
            if (mProxyCache != null) {
                mProxyCache.shutdown();
            }
            mProxyCache = null;
        }
    }

    @Override
    public void processRequest(GetRequest request, Socket socket) throws ProxyCacheException, IOExceptionWrapper {
        // Called before the try, so a failure while creating the cache does not run a decrement
        // that was never matched by an increment.
        startProcessRequest();
        try {
            mProxyCache.processRequest(request, socket);
        } finally {
            finishProcessRequest();
        }
    }

    @Override
    public synchronized void shutdown() {
        clientsCount.set(0);

        if (mListenerDispatcher != null) {
            mListenerDispatcher.clear();
        }

        if (mProxyCache != null) {
            try {
                mProxyCache.shutdown();
            } catch (IOExceptionWrapper e) {
                // A shutdown failure is reported as a statistic rather than thrown, so shutdown
                // itself never fails.
                MTVideoStatisticHelper.snifferSmell(
                        "mtplayer_video_proxy","server_process_request",
                        MTVideoSnifferParams.getExceptionMessage(e.toString(),e.getStackTrace(),e.getCause())
                );
            }
        }

        mProxyCache = null;
    }

    @Override
    public int getClientsCount() {
        return clientsCount.get();
    }

    @Override
    public void registerCacheListener(CacheListener cacheListener) {
        mListenerDispatcher.addListener(cacheListener);
    }

    @Override
    public void unregisterCacheListener(CacheListener cacheListener) {
        mListenerDispatcher.removeListener(cacheListener);
    }

    @Override
    public String getProxyUrl(String partialDirName) {
        // 重用视频文件
        // 从app缓存和sdcard 中检索是否存在相同文件

        if (TextUtils.isEmpty(partialDirName)) {
            // An empty name maps to the default folder, so the file lookup and the proxy URL use
            // the same subfolder.
            partialDirName = Config.DEFAULT_PATH;
        }

        File completeFile = mConfig.getCacheFile(mUrl, partialDirName);

        if (completeFile != null && completeFile.exists()) {
            // Reports the reuse to the disk-usage policy; with the built-in LRU policies this
            // counts as a recent use and delays eviction.
            touchFileSafely(completeFile);
            return Uri.fromFile(completeFile).toString();
        } else {
            HttpProxyCacheServer proxyServer = MtVideoProxyEnvironment.getInstance().getProxyServer();
            if (proxyServer != null) {
                String result = proxyServer.appendToProxyUrl(mUrl,partialDirName);
                return result;
            } else {
                // With no proxy server available, the player streams the original URL directly.
                return mUrl;
            }
        }
    }

    private void touchFileSafely(File cacheFile) {
        try {
            mConfig.getDiskUsage().touch(cacheFile);
        } catch (IOException e) {
            PlayerLogcat.e("Proxy", "Error touching file " + cacheFile, e);
        }
    }

    /**
     * Handler bound to the main looper. Every listener change and progress update becomes a
     * message, so the listener set and mCurrentPercent change only on the main thread, in the
     * order the messages were sent.
     */
    private static final class CacheListenerDispatcher extends Handler implements CacheListener {
        private static final int WHAT_CLEAR = 0;
        private static final int WHAT_ADD_LISTENER = 1;
        private static final int WHAT_REMOVE_LISTENER = 2;
        private static final int WHAT_DISPATCH = 3;

        private final String url;
        private final Set<CacheListener> listeners;
        /**
         * Last dispatched percentage, replayed to listeners registered later; 0 means there is
         * nothing to replay.
         */
        private int mCurrentPercent = 0;

        CacheListenerDispatcher(String url) {
            super(Looper.getMainLooper());
            this.url = url;
            this.listeners = Collections.synchronizedSet(new HashSet<CacheListener>());
        }

        @Override
        public void onCacheAvailable(String url, int percentsAvailable) {
            // Called from the download side; the percentage travels in arg1, and the dispatcher's
            // own url replaces the url argument.
            sendMessage(obtainMessage(WHAT_DISPATCH, percentsAvailable, 0));
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case WHAT_ADD_LISTENER:
                    if (message.obj instanceof CacheListener) {
                        // A listener that is already registered is skipped, so it never receives
                        // the replayed value twice.
                        if (!listeners.contains(message.obj)) {
                            CacheListener listener = (CacheListener) message.obj;
                            listeners.add(listener);
                            // 注册时立即发送一次当前缓冲进度
                            if (mCurrentPercent > 0) {
                                listener.onCacheAvailable(url, mCurrentPercent);
                            }
                        }
                    }
                    break;
                case WHAT_REMOVE_LISTENER:
                    if (message.obj instanceof CacheListener) {
                        if (listeners.contains(message.obj)) {
                            listeners.remove(message.obj);
                        }
                    }
                    break;
                case WHAT_CLEAR:
                    listeners.clear();
                    break;
                case WHAT_DISPATCH:
                    // Stored before the loop, so a listener added after a dispatch of 40 receives
                    // 40 immediately when it registers.
                    mCurrentPercent = message.arg1;
                    for (CacheListener listener : listeners) {
                        if (listener != null) {
                            listener.onCacheAvailable(url, message.arg1);
                        }
                    }
                    break;
            }
        }

        /**
         * Queued like the other changes, so a clear sent after an add still runs after that add.
         */
        private void clear() {
            sendMessage(obtainMessage(WHAT_CLEAR));
        }

        private void addListener(CacheListener listener) {
            sendMessage(obtainMessage(WHAT_ADD_LISTENER, listener));
        }

        private void removeListener(CacheListener listener) {
            sendMessage(obtainMessage(WHAT_REMOVE_LISTENER, listener));
        }
    }
}
