package com.dianping.starman;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs download cells: tasks with the same id share one cell while it is unfinished. Picture and
 * big-file cells run on separate pools, higher priority first.
 */
public class DownloadDispatcher {
    private final Map<String, DownloadCell> cells = new HashMap<>();
    private ThreadPoolExecutor pictureExecutor;
    private ThreadPoolExecutor bigFileExecutor;

    public void exec(DownloadTask task) {
        final DownloadCell cell;
        synchronized (this) {
            task.startTaskTime();
            task.setDownloadStatus(DownloadTask.DOWNLOAD_TASK_STATUS.READY);
            DownloadCell running = cells.get(task.getId());
            if (running != null && running.addTask(task)) {
                return;
            }
            cell = new DownloadCell(task);
            cell.setDownloadTaskType(task.getDownloadType());
            cell.addTask(task);
            cell.setDownloadCellQueueType(DownloadCell.DOWNLOAD_CELL_QUEUE_TYPE.READY_QUEUE);
            cells.put(task.getId(), cell);
        }
        executor(task.getDownloadType()).execute(new CellRunner(cell));
    }

    public void cancel(DownloadTask task) {
        DownloadCell cell;
        synchronized (this) {
            cell = cells.get(task.getId());
        }
        if (cell != null) {
            cell.cancelTask(task);
        }
    }

    public synchronized void finish(DownloadCell cell) {
        if (cells.get(cell.getTaskId()) == cell) {
            cells.remove(cell.getTaskId());
        }
    }

    private synchronized ThreadPoolExecutor executor(DownloadTask.DOWNLOAD_TASK_TYPE type) {
        if (type == DownloadTask.DOWNLOAD_TASK_TYPE.PICTURE_STREAM) {
            if (pictureExecutor == null) {
                pictureExecutor = newExecutor(StarmanConfig.getPictureThreadNumber());
            }
            return pictureExecutor;
        }
        if (bigFileExecutor == null) {
            bigFileExecutor = newExecutor(StarmanConfig.getBigFileThreadNumber());
        }
        return bigFileExecutor;
    }

    private static ThreadPoolExecutor newExecutor(int threads) {
        return new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
    }

    private class CellRunner implements Runnable, Comparable<CellRunner> {
        final DownloadCell cell;

        CellRunner(DownloadCell cell) {
            this.cell = cell;
        }

        @Override
        public void run() {
            synchronized (DownloadDispatcher.this) {
                if (cell.isFinishCell()) {
                    return;
                }
                cell.setDownloadCellQueueType(DownloadCell.DOWNLOAD_CELL_QUEUE_TYPE.RUNNING_QUEUE);
            }
            cell.run();
        }

        @Override
        public int compareTo(CellRunner other) {
            return cell.compareTo(other.cell);
        }
    }
}
