package com.dianping.starman.listener;

import com.dianping.starman.DownloadTask;

/**
 * Callbacks of one DownloadTask, delivered by DownloadCenter's callback dispatcher.
 */
public interface DownloadListener {
    void onTaskStart(DownloadTask downloadTask);

    void onTaskProcess(DownloadTask downloadTask, long count, long total);

    void onTaskFinish(DownloadTask downloadTask);

    void onTaskCancel(DownloadTask downloadTask);

    void onTaskFail(DownloadTask downloadTask);
}
