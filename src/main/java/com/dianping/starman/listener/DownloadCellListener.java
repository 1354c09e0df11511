package com.dianping.starman.listener;

import com.dianping.starman.DownloadCell;

public interface DownloadCellListener {
    void onCellStart(DownloadCell downloadCell);

    void onCellProcess(DownloadCell downloadCell, long curLength, long totalLength);

    void onCellCancel(DownloadCell downloadCell);

    void onCellFail(DownloadCell downloadCell);

    void onCellFinish(DownloadCell downloadCell);
}
