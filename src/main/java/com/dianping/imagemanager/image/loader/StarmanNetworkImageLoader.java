/*
 * Loads network images through the Starman download library in three stages that share one
 * NetworkSession. startTask marks the session CACHE_CHECKING and queues RequireImageTask, which
 * serves disk-cache hits and otherwise starts a Starman download. On success,
 * StarmanDownloadListener stores the file path, moves the session to DECODING and queues
 * PostRequireImageTask, which caches, decodes and delivers the result. Every stage re-checks the
 * session state before acting, so a session whose state has moved on stops delivering. Finished
 * entries are notified and removed from the session under its lock.
 */
package com.dianping.imagemanager.image.loader;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dianping.gryphon.GPCacheBucket;
import com.dianping.gryphon.GPCacheWrapper;
import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.image.cache.DiskCacheHelper;
import com.dianping.imagemanager.utils.CodeLogUtils;
import com.dianping.imagemanager.utils.MonitorUtils;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.NetworkImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.DefaultHttpService;
import com.dianping.starman.DownloadCenter;
import com.dianping.starman.DownloadTask;
import com.dianping.starman.StarmanConfig;
import com.dianping.starman.listener.DownloadListener;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class StarmanNetworkImageLoader extends ImageLoader<NetworkImageRequest, NetworkSession> {
    private static final String DEFAULT_CATEGORY = "NetworkImage";
    private static final String TAG = "StarmanNetworkImageLoader";
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);

    /**
     * Set only by the constructor, so buildStarmanTask needs the singleton to exist first.
     * Downloads are written to starmanTemp under the app cache directory.
     */
    static File STARMAN_TEMP_FOLDER;

    private DefaultHttpService httpService = new DefaultHttpService(DPImageEnvironment.getInstance().applicationContext, new ThreadPoolExecutor(6, 6, Integer.MAX_VALUE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()));

    public static StarmanNetworkImageLoader getInstance() {
        return StarmanNetworkImageLoaderInnerClass.INSTANCE;
    }

    private StarmanNetworkImageLoader() {
        super(4, 4);

        // Starman is initialised before any download can be built, and its picture pool is sized
        // to four threads.
        DownloadCenter.init(DPImageEnvironment.getInstance().applicationContext);
        StarmanConfig.setPictureThreadNumber(4);
        STARMAN_TEMP_FOLDER = new File(DPImageEnvironment.getInstance().applicationContext.getCacheDir(), "starmanTemp/");
        // The folder is created once per process, when the singleton is first built.
        if (!STARMAN_TEMP_FOLDER.exists()) {
            STARMAN_TEMP_FOLDER.mkdirs();
        }
    }

    @Override
    public NetworkSession createSession() {
        return new NetworkSession();
    }

    @Override
    protected void startTask(NetworkSession session) {
        // The state is set before queuing, so the CACHE_CHECKING checks in RequireImageTask pass
        // unless the session is changed in the meantime.
        session.setState(SessionState.CACHE_CHECKING);
        submitTask(new RequireImageTask(session));
    }

    @Override
    protected void abortTask(NetworkSession session) {
        if (session.downloadTask != null) {
            session.downloadTask.cancel();
        }
    }

    @Override
    protected DownloadContent syncRequire(NetworkImageRequest request) {
        return NetworkImageLoader.getInstance().syncRequire(request);
    }

    /**
     * Callbacks stay on Starman's threads rather than the UI thread, and progress callbacks are
     * enabled at an interval of 100. Auto-retry adds three retries of the same URL, while backup
     * URLs are handled separately in onTaskFail.
     */
    static DownloadTask buildStarmanTask(String url, boolean isAutoRetry) {
        DownloadTask.Builder builder = new DownloadTask.Builder(url, STARMAN_TEMP_FOLDER.getPath())
                .setAutoCallbackToUIThread(false)
                .setDownloadType(DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM)
                .setIntervalCallbackProcess(100)
                .setOpenIntervalCallbackProcess(true)
                .setRestoreDownload(false)
                .setSupportBreakPoint(true)
                .setWifiMust(false);
        if (isAutoRetry) {
            builder.setRetry(3);   // retry three times
        }
        return builder.build();
    }

    private class RequireImageTask extends BaseTask<NetworkImageRequest, NetworkSession> {
        public RequireImageTask(NetworkSession session) {
            super(session);
        }

        @Override
        public void run() {
            super.run();

            long now = SystemClock.elapsedRealtime();
            if (session.isMonitorPerfEnabled()) {
                // Pending time is how long the task waited before running: run time minus creation
                // time, for example 1250 - 1200 = 50.
                MonitorUtils.monitor("imagemonitor.predownload.pending", 200, 0, 0, (int) (now - createAtTimestamp));
            }

            // check cache
            DownloadContent downloadContent = null;
            // Cache lookup runs outside the session lock; only delivery and entry removal take the
            // lock.
            if (session.isDiskCacheEnabled()) {
                String result = null;
                // The image disk cache is consulted first, keyed by the session's bucket and cache
                // key. Only on a miss, and only for sessions holding a picasso entry, is the
                // JS_RESOURCE cache tried by URL.
                File cachedFile = DiskCacheHelper.get(session.getCacheBucket(), session.getCacheKey());
                if (cachedFile != null) {
                    result = cachedFile.getPath();
                } else {
                    // 如果Picasso接入也采用磁盘缓存，就去Picasso缓存中试图获取缓存
                    if (session.hasPicasso){
                        result = GPCacheWrapper.getInstance(GPCacheBucket.JS_RESOURCE).getFilePath(session.getRequireUrl());
                    }
                }
                if (!TextUtils.isEmpty(result)) {
                    // A path is parsed with the session's size limits and pixel format, and a
                    // failed parse is treated like a miss.
                    downloadContent = parseDownloadContent(result, session.getContentType(), session.getRequireUrl(), session.getMaxWidth(), session.getMaxHeight(), session.isARGB8888());
                }
                long cachedEnd = SystemClock.elapsedRealtime();
                // The metric name carries the lower-cased bucket; for example, a bucket printing
                // as Avatar gives diskCacheHit.avatar. A hit reports status 200 with the raw size,
                // and a miss reports status -1.
                String bucketName = session.getCacheBucket() != null ? "diskCacheHit." + session.getCacheBucket().toString().toLowerCase() : "diskCacheHit.default";
                if (downloadContent != null && downloadContent.isSucceed()) {
                    downloadContent.setContentSource(1); //diskCache
                    // set cache hit
                    MonitorUtils.monitorInCustomSampling(bucketName, 200, 0, (int) downloadContent.getRawFileSize(), (int) (cachedEnd - now), 5, 10000);
                } else {
                    MonitorUtils.monitorInCustomSampling(bucketName, -1, 0, 0, (int) (cachedEnd - now), 5, 10000);
                }
            }

            // Checked again after the blocking cache I/O. If the session left CACHE_CHECKING
            // meanwhile, nothing is delivered or downloaded.
            if (session.getState() != SessionState.CACHE_CHECKING) {
                return;
            }

            synchronized (session) {
                // A hit is shared, but prepareFinalResult derives each entry's own result from it.
                // An entry whose result is null or failed gets message 4, with error 10001 when
                // the result is null, and every entry is removed.
                if (downloadContent != null && downloadContent.isSucceed()) {
                    //fetched from disk cache
                    for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<NetworkImageRequest> sessionEntry = iterator.next();
                        sessionEntry.downloadContent = prepareFinalResult(sessionEntry.request, downloadContent);
                        if (sessionEntry.downloadContent != null && sessionEntry.downloadContent.isSucceed()) {
                            notifyMessage(3, sessionEntry);
                        } else {
                            errorMonitor(sessionEntry.downloadContent != null ? sessionEntry.downloadContent.getErrorCode() : 10001, session.getRequireUrl());
                            notifyMessage(4, sessionEntry);
                        }
                        session.remove(iterator);
                    }
                } else {
                    for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<NetworkImageRequest> sessionEntry = iterator.next();
                        // On a miss, entries that forbid network are failed with 10003 at once and
                        // removed; the rest stay for the download.
                        if (!sessionEntry.request.isNetworkEnabled()) {
                            final int errorCode = 10003;
                            errorMonitor(errorCode, session.getOriginUrl());
                            sessionEntry.downloadContent = new DownloadContent(errorCode);
                            notifyMessage(4, sessionEntry);
                            session.remove(iterator);
                        }
                    }
                }
                // Checked under the lock, so a state change made while entries were being
                // delivered stops the download from starting.
                if (session.getState() != SessionState.CACHE_CHECKING) {
                    return;
                }
            }

            // If every entry was served from cache or refused network, the session is empty and no
            // download is made.
            if (!session.isEmpty()) {
                if (session.isMonitorPerfEnabled()) {
                    MonitorUtils.monitor("imagemonitor.predownload.execute", 200, 0, 0, (int) (SystemClock.elapsedRealtime() - now));
                }
                session.setState(SessionState.HTTP_REQUIRING);
                // The URL comes from getRequireUrl, which is the origin URL unless a target URL
                // was set on the session.
                session.downloadTask = buildStarmanTask(session.getRequireUrl(), session.isAutoRetry());
                session.downloadTask.exec(new StarmanDownloadListener(session));
            }
        }
    }

    /**
     * One listener serves a session across all its Starman tasks, including backup-URL retries.
     * Each callback ignores the call unless the session is still HTTP_REQUIRING, which drops
     * events after an abort or state change.
     */
    private class StarmanDownloadListener implements DownloadListener {
        private NetworkSession session;

        public StarmanDownloadListener(NetworkSession session) {
            this.session = session;
        }

        @Override
        public void onTaskStart(DownloadTask downloadTask) {
            if (session != null && session.getState() == SessionState.HTTP_REQUIRING) {
                // Stores the negated start time, and finishing adds the end time: start 5000 and
                // end 5300 give -5000 + 5300 = 300.
                session.downloadTimeCost = -SystemClock.elapsedRealtime();
            }
        }

        @Override
        public void onTaskProcess(DownloadTask downloadTask, long count, long total) {
            if (session != null && session.getState() == SessionState.HTTP_REQUIRING) {
                Bundle data = new Bundle();
                // count and total are narrowed to int, so only values up to Integer.MAX_VALUE
                // arrive intact. Each entry receives message 2 with the same Bundle.
                data.putInt("count", (int) count);
                data.putInt("total", (int) total);
                for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                    SessionEntry<NetworkImageRequest> entry = iterator.next();
                    notifyMessage(2, data, entry);
                }
            }
        }

        @Override
        public void onTaskFinish(DownloadTask downloadTask) {
            if (session != null && session.getState() == SessionState.HTTP_REQUIRING) {
                // Only a negative value still holds a start stamp, so the cost stays zero if
                // onTaskStart never ran.
                if (session.downloadTimeCost < 0) {
                    session.downloadTimeCost += SystemClock.elapsedRealtime();
                }

                int size = 0;
                try {
                    // The file size feeds only the metrics; an unreadable path leaves it at zero
                    // rather than failing the download.
                    size = (int) new File(downloadTask.getAbsolutePath()).length();
                } catch (Exception e) {
                }
                // content type 3 is not monitored as a picture
                if (session.getContentType() != 3) {
                    monitor("_pic_" + downloadTask.getUrl(), downloadTask.getStatusCode(), 0, size, (int) session.downloadTimeCost);
                    monitor("pic.down.starman", downloadTask.getStatusCode(), 0, size, (int) session.downloadTimeCost);
                }
                for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                    SessionEntry<NetworkImageRequest> entry = iterator.next();
                    // Each entry with a module adds a per-module metric; for example, module
                    // picasso reports pic.down.picasso. Entries without a module are skipped.
                    if (!TextUtils.isEmpty(entry.request.getImageModule())) {
                        String bucketName = "pic.down." + entry.request.getImageModule();
                        monitor(bucketName, downloadTask.getStatusCode(), 0, size, (int) session.downloadTimeCost);
                    }
                }

                // url completion monitor
                if (session.isBackupUrl) {
                    String requireUrl = downloadTask.getUrl();
                    CodeLogUtils.i(NetworkImageLoader.class, "require backupUrl successfully, backup=" + requireUrl);
                    MonitorUtils.monitorWithExtra("urlcompletionerror", downloadTask.getStatusCode(), 0, size, (int) session.downloadTimeCost, session.getOriginUrl());
                }

                // Entries are not removed here. The path is handed to PostRequireImageTask, which
                // checks the DECODING state before delivering.
                session.downloadResult = downloadTask.getAbsolutePath();
                session.setState(SessionState.DECODING);

                submitTask(new PostRequireImageTask(session));
            }
        }

        @Override
        public void onTaskCancel(DownloadTask downloadTask) {

        }

        @Override
        public void onTaskFail(DownloadTask downloadTask) {
            if (session != null && session.getState() == SessionState.HTTP_REQUIRING) {
                // Backup URLs are tried before any failure is reported. The popped URL becomes the
                // session's require URL, isBackupUrl is set, and a new task reuses this listener,
                // so the state stays HTTP_REQUIRING and later callbacks still apply.
                String nextUrl = session.getNextUrl();
                if (!TextUtils.isEmpty(nextUrl)) {
                    String requireUrl = downloadTask.getUrl();
                    CodeLogUtils.i(NetworkImageLoader.class, "require failed, url = " + requireUrl + ", try to require next url = " + nextUrl);
                    session.setRequireUrl(nextUrl);
                    session.isBackupUrl = true;
                    session.downloadTask = buildStarmanTask(nextUrl, session.isAutoRetry());
                    session.downloadTask.exec(this);
                    return;
                }

                if (session.downloadTimeCost < 0) {
                    session.downloadTimeCost += SystemClock.elapsedRealtime();
                }
                // Once the backup stack is exhausted, the failure is final for every remaining
                // entry.
                int statusCode = downloadTask.getStatusCode();
                if (session.getContentType() != 3) {
                    monitor("_pic_" + downloadTask.getUrl(), statusCode, 0, 0, (int) session.downloadTimeCost);
                    monitor("pic.down.starman", statusCode, 0, 0, (int) session.downloadTimeCost);
                }
                final int errorCode;
                // Status codes are folded into a signed error code: 404 gives 40000 + 404 = 40404,
                // and -1 gives -40000 + -1 = -40001.
                if (statusCode >= 0) {
                    errorCode = 40000 + statusCode;
                } else {
                    errorCode = -40000 + statusCode;
                }
                errorMonitor(errorCode, downloadTask.getUrl());
                // A single DownloadContent carrying the error and the time cost is shared by all
                // entries.
                DownloadContent downloadContent = new DownloadContent(errorCode);
                downloadContent.setDownloadTimeCost(session.downloadTimeCost);

                // notify all
                synchronized (session) {
                    for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<NetworkImageRequest> sessionEntry = iterator.next();
                        if (!TextUtils.isEmpty(sessionEntry.request.getImageModule())) {
                            monitor("pic.down." + sessionEntry.request.getImageModule(), statusCode, 0, 0, (int)session.downloadTimeCost);
                        }
                        sessionEntry.downloadContent = downloadContent;
                        notifyMessage(4, sessionEntry);
                        session.remove(iterator);
                    }
                }
            }
        }
    }

    private class PostRequireImageTask extends BaseTask<NetworkImageRequest, NetworkSession> {

        public PostRequireImageTask(NetworkSession session) {
            super(session);
        }

        @Override
        public void run() {
            super.run();

            long start = SystemClock.elapsedRealtime();
            if (session.isMonitorPerfEnabled()) {
                MonitorUtils.monitor("imagemonitor.decode.pending", 200, 0, 0, (int) (start - createAtTimestamp));
            }
            // downloadResult holds the temporary file path set by onTaskFinish.
            String result = (String) session.downloadResult;
            long decodeStart = SystemClock.elapsedRealtime();

            if (session.isDiskCacheEnabled()) {
                // With disk cache on, the downloaded file is stored, and the returned path is what
                // gets parsed and recorded as the raw file path.
                result = DiskCacheHelper.put(result, session.getCacheBucket(), session.getCacheKey());
            }

            DownloadContent downloadContent = parseDownloadContent(result, session.getContentType(), session.getRequireUrl(), session.getMaxWidth(), session.getMaxHeight(), session.isARGB8888());
            if (session.isMonitorPerfEnabled()) {
                MonitorUtils.monitor("imagemonitor.decode.execute", 200, downloadContent != null ? (int) downloadContent.getRawFileSize() : 0, 0,
                        (int) (SystemClock.elapsedRealtime() - decodeStart));
            }

            // Decoding runs before this check, so work finished after the session left DECODING is
            // dropped here.
            if (session.getState() != SessionState.DECODING) {
                return;
            }

            // Only a positive cost comes from a completed start-to-finish measurement; zero means
            // onTaskStart never stamped it.
            if (downloadContent != null && session.downloadTimeCost > 0) {
                downloadContent.setDownloadTimeCost(session.downloadTimeCost);
            }

            synchronized (session) {
                // On success each entry gets its own prepareFinalResult copy, with 10001 as the
                // error when that returns null. On a failed or null parse, one error is logged and
                // that same content, possibly null, goes to every entry with message 4.
                if (downloadContent != null && downloadContent.isSucceed()) {
                    downloadContent.setContentSource(2); //network
                    downloadContent.setRawFilePath(result);
                    for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<NetworkImageRequest> sessionEntry = iterator.next();
                        sessionEntry.downloadContent = prepareFinalResult(sessionEntry.request, downloadContent);
                        if (sessionEntry.downloadContent != null && sessionEntry.downloadContent.isSucceed()) {
                            notifyMessage(3, sessionEntry);
                        } else {
                            errorMonitor(sessionEntry.downloadContent != null ? sessionEntry.downloadContent.getErrorCode() : 10001, session.getRequireUrl());
                            notifyMessage(4, sessionEntry);
                        }
                        session.remove(iterator);
                    }
                } else {
                    errorMonitor(downloadContent != null ? downloadContent.getErrorCode() : 10001, session.getRequireUrl());
                    for (Iterator<SessionEntry<NetworkImageRequest>> iterator = session.getIterator(); iterator.hasNext(); ) {
                        SessionEntry<NetworkImageRequest> sessionEntry = iterator.next();
                        sessionEntry.downloadContent = downloadContent;
                        notifyMessage(4, sessionEntry);
                        session.remove(iterator);
                    }
                }
            }
        }
    }

    /**
     * The singleton is built on the first getInstance call, with thread safety coming from the
     * JVM's class initialization.
     */
    private static class StarmanNetworkImageLoaderInnerClass {
        static final StarmanNetworkImageLoader INSTANCE = new StarmanNetworkImageLoader();
    }

}
