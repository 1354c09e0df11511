package com.dianping.imagemanager.utils.downloadphoto;

/**
 * Events of one image request, delivered on the main thread.
 */
public interface ImageDownloadListener {
    void onDownloadStarted(BaseImageRequest request);

    void onDownloadProgress(BaseImageRequest request, int count, int total);

    void onDownloadCanceled(BaseImageRequest request);

    void onDownloadSucceed(BaseImageRequest request, DownloadContent downloadContent);

    void onDownloadFailed(BaseImageRequest request, DownloadContent downloadContent);
}
