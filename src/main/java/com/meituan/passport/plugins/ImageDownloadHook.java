/*
 * Base image-loading hook. Subclasses override downloadBitmap to fetch the URL and report through
 * DownloadCallbacks; this default reports failure at once and never calls onLoaded.
 */
package com.meituan.passport.plugins;

import android.graphics.Bitmap;

/**
 * 图片下载hook
 */
public class ImageDownloadHook {

    /**
     * 下载bitmap
     *
     * @param imageUrl
     * @param callbacks
     */
    public void downloadBitmap(String imageUrl, DownloadCallbacks callbacks) {
        //默认空实现，可替换成自己的图片下载框架，如有图需显示，设置hook时必须实现
        if (callbacks != null) {
            callbacks.onLoadFailed();
        }
    }

    /**
     * 图片下载回调
     */
    public interface DownloadCallbacks {

        void onLoaded(Bitmap resource);

        void onLoadFailed();
    }
}
