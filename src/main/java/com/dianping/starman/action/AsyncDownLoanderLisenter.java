package com.dianping.starman.action;

import com.dianping.starman.DownloadTask;

public interface AsyncDownLoanderLisenter {
    void onAsyncTaskStart(DownloadTask task);

    void onAsyncTaskProcess(DownloadTask task, long curLength, long totalLength);

    void onAsyncTaskFinish(DownloadTask task);

    void onAsyncTaskFail(DownloadTask task);

    void onAsyncTaskCancel(DownloadTask task);
}
