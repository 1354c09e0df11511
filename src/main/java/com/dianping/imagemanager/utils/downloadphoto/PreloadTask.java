/*
 * Downloads a list of image URLs one after another on a shared single-thread executor and reports
 * each result, then a summary, to a MultiImageDownloadListener on the main thread. run builds a
 * network or local request per URL, loads it synchronously through DPImageDownloader and appends
 * to the success or failure lists; each partial message carries the new item's index in arg1,
 * which the main-thread handler uses to look the item up. loadToMemCache and
 * interruptIfPartialFailed are read only inside run, so they must be set before start.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dianping.imagemanager.utils.ImageManagerUtils;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PreloadTask implements Runnable {

    public static final int MESSAGE_PARTIAL_SUCCEED = 0x1;
    public static final int MESSAGE_PARTIAL_FAILED = 0x2;
    public static final int MESSAGE_ALL_SUCCEED = 0x3;
    public static final int MESSAGE_COMPLETED_WITH_FAILED = 0x4;

    /**
     * With one thread and room for 128 waiting tasks, DiscardOldestPolicy drops the oldest queued
     * task when the queue is full and another is submitted, and that task's listener then gets no
     * callback.
     */
    private static final BlockingQueue<Runnable> sPoolWorkQueue =
            new LinkedBlockingQueue<Runnable>(128);
    public static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    static {
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1,
                30, TimeUnit.SECONDS, sPoolWorkQueue, new ThreadPoolExecutor.DiscardOldestPolicy());
        // Lets the single thread exit after 30 idle seconds; a later start creates a new one.
        THREAD_POOL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    private boolean isCanceled = false;
    private boolean loadToMemCache = false;
    private boolean interruptIfPartialFailed = false;

    private DPImageDownloader downloader = DPImageDownloader.getInstance();
    private MultiImageDownloadListener listener;
    private final Handler notifyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Checking isCanceled here also drops messages posted before cancel was called.
            if (listener == null || isCanceled) {
                return;
            }

            switch (msg.what) {
                case MESSAGE_PARTIAL_SUCCEED:
                    listener.onPartialDownloadSucceed(succeedUrls.get(msg.arg1), downloadContents.get(msg.arg1));
                    break;
                case MESSAGE_PARTIAL_FAILED:
                    listener.onPartialDownloadFailed(failedUrls.get(msg.arg1));
                    break;
                case MESSAGE_ALL_SUCCEED:
                    listener.onAllDownloadSucceed(downloadContents);
                    break;
                case MESSAGE_COMPLETED_WITH_FAILED:
                    listener.onDownloadCompletedWithPartialFailed(succeedUrls, downloadContents, failedUrls);
                    break;
            }

        }
    };

    ArrayList<String> requestUrls;
    ArrayList<String> succeedUrls;
    ArrayList<String> failedUrls;
    private ArrayList<DownloadContent> downloadContents;

    public PreloadTask(ArrayList<String> urls, MultiImageDownloadListener listener) {
        this.requestUrls = new ArrayList<String>(urls);
        this.listener = listener;
    }

    public void loadToMemCache(boolean loadToMemCache) {
        this.loadToMemCache = loadToMemCache;
    }

    public void interruptIfPartialFailed(boolean interruptIfPartialFailed) {
        this.interruptIfPartialFailed = interruptIfPartialFailed;
    }

    public void start() {
        THREAD_POOL_EXECUTOR.execute(this);
    }

    /**
     * Removing from the queue stops a task that has not started; a running task stops before its
     * next URL and sends no summary.
     */
    public void cancel() {
        isCanceled = true;
        THREAD_POOL_EXECUTOR.remove(this);
    }

    @Override
    public void run() {
        succeedUrls = new ArrayList<String>();
        failedUrls = new ArrayList<String>();
        downloadContents = new ArrayList<DownloadContent>();

        for (String url : requestUrls) {
            if (isCanceled) {
                return;
            }

            int contentType, msg;
            // Example: with loadToMemCache true, "x.jpg" becomes TYPE_IMAGE but "x.gif" stays
            // TYPE_FILE; with it false every URL is TYPE_FILE.
            if (!(loadToMemCache) || url.endsWith(".gif") || url.endsWith(".mp4")) {
                // gif and mp4 are only downloaded to file
                contentType = DownloadContent.TYPE_FILE;
            } else {
                contentType = DownloadContent.TYPE_IMAGE;
            }

            BaseImageRequest request = ImageManagerUtils.isNetworkUrl(url) ?
                    new NetworkImageRequest.Builder(url).setContentType(contentType).build() :
                    new LocalImageRequest.Builder(url).setContentType(contentType).build();

            DownloadContent content = downloader.loadImageSync(request);
            if (content == null || !content.isSucceed()) {
                failedUrls.add(url);
                msg = MESSAGE_PARTIAL_FAILED;
                Message message = notifyHandler.obtainMessage(msg);
                // The index is taken right after the add, and the lists only grow, so it still
                // points at this URL when the handler runs later.
                message.arg1 = failedUrls.size() - 1;
                message.sendToTarget();

                // Stopping here leaves the counts short of the URL list, so neither summary
                // message is sent.
                if (interruptIfPartialFailed) {
                    break;
                }
            } else {
                downloadContents.add(content);
                succeedUrls.add(url);
                msg = MESSAGE_PARTIAL_SUCCEED;
                Message message = notifyHandler.obtainMessage(msg);
                message.arg1 = succeedUrls.size() - 1;
                message.sendToTarget();
            }
        }

        if (isCanceled) {
            return;
        }

        // An empty URL list also lands here and reports all succeeded with an empty list. Example:
        // three URLs with one failure and no interrupt give 2 + 1 = 3, so the
        // completed-with-failures message is sent.
        if (succeedUrls.size() == requestUrls.size()) {
            int msg = MESSAGE_ALL_SUCCEED;
            notifyHandler.obtainMessage(msg).sendToTarget();
        } else if ((succeedUrls.size() + failedUrls.size()) == requestUrls.size()) {
            int msg = MESSAGE_COMPLETED_WITH_FAILED;
            notifyHandler.obtainMessage(msg).sendToTarget();
        }
    }

}
