package com.dianping.starman.action;

import com.dianping.starman.DownloadTask;

/**
 * A download cell: one download shared by the tasks added to it, run on a dispatcher thread.
 */
public interface DownloadCellAction extends Runnable {
    boolean addTask(DownloadTask task);

    void cancelTask(DownloadTask task);

    void cancelAllTask();

    void execute();

    void scheduleRun(Runnable runnable, long timeout);

    void unScheduleRun(Runnable runnable);

    boolean isFinishCell();
}
