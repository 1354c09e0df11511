package com.dianping.imagemanager.utils.downloadphoto;

import java.util.ArrayList;

/**
 * Events of a preload of several images (see PreloadTask), delivered on the main thread.
 */
public interface MultiImageDownloadListener {
    void onPartialDownloadSucceed(String url, DownloadContent downloadContent);

    void onPartialDownloadFailed(String url);

    void onAllDownloadSucceed(ArrayList<DownloadContent> downloadContents);

    void onDownloadCompletedWithPartialFailed(ArrayList<String> succeedUrls, ArrayList<DownloadContent> downloadContents,
                                              ArrayList<String> failedUrls);
}
