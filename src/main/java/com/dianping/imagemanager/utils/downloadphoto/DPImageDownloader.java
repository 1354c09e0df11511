/*
 * Offers one shared entry point for loading images, passing each call unchanged to the
 * GenericImageLoader singleton: asynchronous loads with a listener, synchronous loads that return
 * DownloadContent, discarding a pending request, and batch preloads that return a PreloadTask.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.image.loader.GenericImageLoader;

import java.util.ArrayList;

public class DPImageDownloader {

    private static final String TAG = "DPImageDownloader";

    public static DPImageDownloader getInstance() {
        return DPImageDownloaderInnerClass.INSTANCE;
    }

    private DPImageDownloader() {
        // Ensure there is only one instance of the downloader in the app
    }

    /**
     * Holder class: the instance is created when getInstance first touches this class, and JVM
     * class initialization makes that creation happen once even across threads.
     */
    private static class DPImageDownloaderInnerClass {
        static final DPImageDownloader INSTANCE = new DPImageDownloader();
    }

    public boolean loadImage(BaseImageRequest request, ImageDownloadListener listener) {
        return GenericImageLoader.getInstance().loadImage(request, listener);
    }

    public BaseImageRequest loadImage(String url, int contentType, ImageDownloadListener listener) {
        return GenericImageLoader.getInstance().loadImage(url, contentType, listener);
    }

    public DownloadContent loadImageSync(String url) {
        return GenericImageLoader.getInstance().loadImageSync(url);
    }

    public DownloadContent loadImageSync(BaseImageRequest request) {
        return GenericImageLoader.getInstance().loadImageSync(request);
    }

    public boolean discard(BaseImageRequest request, ImageDownloadListener listener) {
        return GenericImageLoader.getInstance().discard(request, listener);
    }


    public PreloadTask preloadImage(ArrayList<String> urls, MultiImageDownloadListener listener, boolean loadToMemCache, boolean interruptIfPartialFailed) {
        return GenericImageLoader.getInstance().preloadImage(urls, listener, loadToMemCache, interruptIfPartialFailed);
    }

    /**
     * Shorthand that passes false for both loadToMemCache and interruptIfPartialFailed.
     */
    public PreloadTask preloadImage(ArrayList<String> urls, MultiImageDownloadListener listener) {
        return GenericImageLoader.getInstance().preloadImage(urls, listener, false, false);
    }

}
