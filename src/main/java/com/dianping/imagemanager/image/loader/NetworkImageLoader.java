package com.dianping.imagemanager.image.loader;

import android.os.Bundle;

import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.image.cache.DiskCacheHelper;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.NetworkImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.BasicHttpRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.DefaultHttpService;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.FullRequestHandle;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.HttpRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.HttpResponse;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads network images through the plain HTTP service: the disk cache first, then one download per
 * session, moved into the disk cache, decoded once and handed to every entry of the session. A
 * failed download is tried again with the session's backup URLs.
 */
class NetworkImageLoader extends ImageLoader<NetworkImageRequest, NetworkSession> {

    private final DefaultHttpService httpService = new DefaultHttpService(DPImageEnvironment.getInstance().applicationContext,
            new ThreadPoolExecutor(6, 6, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));

    public static NetworkImageLoader getInstance() {
        return NetworkImageLoaderInnerClass.INSTANCE;
    }

    private NetworkImageLoader() {
        super(4, 4);
    }

    @Override
    public NetworkSession createSession() {
        return new NetworkSession();
    }

    @Override
    protected void startTask(NetworkSession session) {
        session.setState(SessionState.CACHE_CHECKING);
        submitTask(new RequireImageTask(session));
    }

    @Override
    protected void abortTask(NetworkSession session) {
        if (session.serviceHandler != null) {
            httpService.abort(session.getHttpRequest(), session.serviceHandler, true);
        }
        session.setState(SessionState.FINISHED);
    }

    @Override
    protected DownloadContent syncRequire(NetworkImageRequest request) {
        String path = null;
        if (request.isDiskCacheEnabled()) {
            File cached = DiskCacheHelper.get(request.getCacheBucket(), request.getDiskCacheKey());
            path = cached != null ? cached.getPath() : null;
        }
        if (path == null) {
            if (!request.isNetworkEnabled()) {
                return new DownloadContent(10003);
            }
            HttpResponse response = httpService.execSync(new BasicHttpRequest(request.url(), "GET", null, null, 10000L));
            if (response.result() == null) {
                return new DownloadContent(errorCode(response.statusCode()));
            }
            path = request.isDiskCacheEnabled()
                    ? DiskCacheHelper.put(response.result(), request.getCacheBucket(), request.getDiskCacheKey())
                    : response.result();
        }
        DownloadContent content = parseDownloadContent(path, request.getContentType(), request.url(), request.getWidth(),
                request.getHeight(), request.isARGB8888());
        if (content != null && content.isSucceed()) {
            content.setRawFilePath(path);
            content = prepareFinalResult(request, content);
        }
        return content;
    }

    /** Keeps the sign of the status, so 404 gives 40404 and -1 gives -40001. */
    private static int errorCode(int statusCode) {
        return statusCode >= 0 ? 40000 + statusCode : -40000 + statusCode;
    }

    /**
     * Decodes the file at path and hands the result to every entry still in the session.
     */
    private void deliver(NetworkSession session, String path, int contentSource) {
        DownloadContent content = parseDownloadContent(path, session.getContentType(), session.getRequireUrl(),
                session.getMaxWidth(), session.getMaxHeight(), session.isARGB8888());
        synchronized (session) {
            if (content != null && content.isSucceed()) {
                content.setContentSource(contentSource);
                content.setRawFilePath(path);
            }
            for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                SessionEntry<NetworkImageRequest> entry = iterator.next();
                entry.downloadContent = content != null && content.isSucceed()
                        ? prepareFinalResult(entry.request, content)
                        : (content != null ? content : new DownloadContent(10001));
                if (entry.downloadContent == null) {
                    entry.downloadContent = new DownloadContent(10001);
                }
                if (entry.downloadContent.isSucceed()) {
                    notifyMessage(3, entry);
                } else {
                    errorMonitor(entry.downloadContent.getErrorCode(), session.getRequireUrl());
                    notifyMessage(4, entry);
                }
                session.remove(iterator);
            }
        }
    }

    private class RequireImageTask extends BaseTask<NetworkImageRequest, NetworkSession> {
        RequireImageTask(NetworkSession session) {
            super(session);
        }

        @Override
        public void run() {
            super.run();
            if (session.getState() != SessionState.CACHE_CHECKING) {
                return;
            }
            File cached = session.isDiskCacheEnabled() ? DiskCacheHelper.get(session.getCacheBucket(), session.getCacheKey()) : null;
            if (cached != null) {
                session.setState(SessionState.DECODING);
                deliver(session, cached.getPath(), 1);
                return;
            }
            synchronized (session) {
                for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                    SessionEntry<NetworkImageRequest> entry = iterator.next();
                    // Entries that forbid network access fail now with 10003.
                    if (!entry.request.isNetworkEnabled()) {
                        errorMonitor(10003, session.getOriginUrl());
                        entry.downloadContent = new DownloadContent(10003);
                        notifyMessage(4, entry);
                        session.remove(iterator);
                    }
                }
                if (session.getState() != SessionState.CACHE_CHECKING || session.isEmpty()) {
                    return;
                }
                session.setState(SessionState.HTTP_REQUIRING);
            }
            session.serviceHandler = new RequestHandle(session);
            httpService.exec(session.getHttpRequest(), session.serviceHandler);
        }
    }

    private class RequestHandle implements FullRequestHandle<HttpRequest, HttpResponse> {
        private final NetworkSession session;

        RequestHandle(NetworkSession session) {
            this.session = session;
        }

        @Override
        public void onRequestStart(HttpRequest request) {
        }

        @Override
        public void onRequestProgress(HttpRequest request, int count, int total) {
            if (session.getState() != SessionState.HTTP_REQUIRING) {
                return;
            }
            Bundle data = new Bundle();
            data.putInt("count", count);
            data.putInt("total", total);
            for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                notifyMessage(2, data, iterator.next());
            }
        }

        @Override
        public void onRequestFinish(HttpRequest request, HttpResponse response) {
            if (session.getState() != SessionState.HTTP_REQUIRING) {
                return;
            }
            session.setState(SessionState.DECODING);
            String path = response.result();
            if (session.isDiskCacheEnabled()) {
                path = DiskCacheHelper.put(path, session.getCacheBucket(), session.getCacheKey());
            }
            deliver(session, path, 2);
        }

        @Override
        public void onRequestFailed(HttpRequest request, HttpResponse response) {
            if (session.getState() != SessionState.HTTP_REQUIRING) {
                return;
            }
            String nextUrl = session.getNextUrl();
            if (nextUrl != null) {
                session.setRequireUrl(nextUrl);
                session.isBackupUrl = true;
                BasicHttpRequest backup = new BasicHttpRequest(nextUrl, "GET", null, null, 10000L);
                session.setHttpRequest(backup);
                httpService.exec(backup, this);
                return;
            }
            int errorCode = errorCode(response.statusCode());
            errorMonitor(errorCode, request.url());
            DownloadContent content = new DownloadContent(errorCode);
            synchronized (session) {
                for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                    SessionEntry<NetworkImageRequest> entry = iterator.next();
                    entry.downloadContent = content;
                    notifyMessage(4, entry);
                    session.remove(iterator);
                }
            }
        }
    }

    private static class NetworkImageLoaderInnerClass {
        static final NetworkImageLoader INSTANCE = new NetworkImageLoader();
    }
}
