/*
 * Single entry point that routes each image request to the loader for its request type. Calls go
 * through exec for callbacks, syncRequire for blocking results, abort for cancelling, or a
 * PreloadTask for batches. Every public operation first checks that DPImageEnvironment is
 * initialised and logs and bails out if not. Routing to the Starman loader follows each
 * NetworkImageRequest's own setting, not the isEnableStarman flag kept here.
 */
package com.dianping.imagemanager.image.loader;

import android.text.TextUtils;

import com.dianping.imagemanager.base.DPImageEnvironment;
import com.dianping.imagemanager.utils.ImageManagerUtils;
import com.dianping.imagemanager.utils.Log;
import com.dianping.imagemanager.utils.downloadphoto.AssetImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.LocalImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.MultiImageDownloadListener;
import com.dianping.imagemanager.utils.downloadphoto.NetworkImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.PreloadTask;

import java.util.ArrayList;

public class GenericImageLoader {

    private static final String TAG = "GenericImageLoader";

    /**
     * Only stored and returned by its accessors; getImageLoaderByRequest does not consult it.
     */
    private boolean isEnableStarman = false;     // 是否支持starman下载图片

    private GenericImageLoader() {
    }

    private static class GenericImageLoaderInnerClass {
        static final GenericImageLoader INSTANCE = new GenericImageLoader();
    }

    public static GenericImageLoader getInstance() {
        return GenericImageLoaderInnerClass.INSTANCE;
    }

    /**
     * Network requests pick the Starman or plain network loader from their own setting, asset
     * requests go to the asset loader, and every other request type falls to the local loader.
     */
    private ImageLoader getImageLoaderByRequest(BaseImageRequest baseImageRequest) {
        if (baseImageRequest instanceof NetworkImageRequest) {
            NetworkImageRequest networkImageRequest = (NetworkImageRequest) baseImageRequest;
            return networkImageRequest.isDownloadByStarman() ? StarmanNetworkImageLoader.getInstance() : NetworkImageLoader.getInstance();
        } else if (baseImageRequest instanceof AssetImageRequest) {
            return AssetImageLoader.getInstance();
        } else {
            return LocalImageLoader.getInstance();
        }
    }

    /**
     * 下载图片，并回调
     * 此方法不会在主线程执行，所以回调不会在主线程执行。
     */
    public boolean loadImage(BaseImageRequest baseImgRequest, ImageDownloadListener listener) {
        // Rejected input returns false without invoking the listener.
        if (baseImgRequest == null || TextUtils.isEmpty(baseImgRequest.url()) || listener == null) {
            return false;
        }
        if (!DPImageEnvironment.getInstance().inited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper or DPImageEnvironment.ensureInit(context) first.");
            return false;
        }
        ImageLoader imageLoader = getImageLoaderByRequest(baseImgRequest);
        // True only means the request was handed to a loader; the outcome arrives through the
        // listener.
        imageLoader.exec(baseImgRequest, listener);
        return true;
    }

    /**
     * 下载图片，并回调
     * 此方法不会在主线程执行，所以回调不会在主线程执行。
     *
     * @param url         图片地址
     * @param contentType 指定图片格式，目前支持CONTENT_TYPE_BITMAP、CONTENT_TYPE_GIF、CONTENT_TYPE_ANIMATED_WEBP，自动检测图片格式请传CONTENT_TYPE_AUTO
     * @param listener    回调
     */
    public BaseImageRequest loadImage(String url, int contentType, ImageDownloadListener listener) {
        // Returns the built request so the caller can later cancel it with discard and the same
        // listener.
        if (TextUtils.isEmpty(url) || listener == null) {
            return null;
        }
        if (!DPImageEnvironment.getInstance().inited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }
        BaseImageRequest request;
        // Non-network URLs always become LocalImageRequest, so this overload never reaches the
        // asset loader; asset loads need an AssetImageRequest passed to a request-taking method.
        if (ImageManagerUtils.isNetworkUrl(url)) {
            request = new NetworkImageRequest.Builder(url).setContentType(contentType).build();
        } else {
            request = new LocalImageRequest.Builder(url).setContentType(contentType).build();
        }
        ImageLoader imageLoader = getImageLoaderByRequest(request);
        imageLoader.exec(request, listener);
        return request;
    }

    /**
     * 同步阻塞获取图片资源
     * 不会回调到上层，直接返回下载内容
     * 此方法为阻塞方法，建议在线程池中使用。
     */
    public DownloadContent loadImageSync(String url) {
        // Null or empty URL, or an uninitialised environment, yields null rather than an error
        // DownloadContent.
        if (url == null || url.length() == 0) {
            return null;
        }
        if (!DPImageEnvironment.getInstance().inited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }
        BaseImageRequest request;
        // content type 0: bitmap
        if (ImageManagerUtils.isNetworkUrl(url)) {
            request = new NetworkImageRequest.Builder(url).setContentType(0).build();
        } else {
            request = new LocalImageRequest.Builder(url).setContentType(0).build();
        }
        ImageLoader imageLoader = getImageLoaderByRequest(request);
        // Blocks the calling thread until the loader returns its result.
        return imageLoader.syncRequire(request);
    }

    /**
     * 同步阻塞获取图片资源
     * 不会回调到上层，直接返回下载内容
     * 此方法为阻塞方法，建议在线程池中使用。
     */
    public DownloadContent loadImageSync(BaseImageRequest baseImgRequest) {
        if (baseImgRequest == null) {
            return null;
        }
        if (!DPImageEnvironment.getInstance().inited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }
        ImageLoader imageLoader = getImageLoaderByRequest(baseImgRequest);
        return imageLoader.syncRequire(baseImgRequest);
    }

    /**
     * Cancels only with the same request and listener pair that started the load; true means the
     * abort was passed on, not that anything was pending.
     */
    public boolean discard(BaseImageRequest baseImgRequest, ImageDownloadListener listener) {
        if (baseImgRequest == null || listener == null) {
            return false;
        }
        if (!DPImageEnvironment.getInstance().inited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper or DPImageEnvironment.ensureInit(context) first.");
            return false;
        }
        ImageLoader imageLoader = getImageLoaderByRequest(baseImgRequest);
        imageLoader.abort(baseImgRequest, listener);
        return true;
    }

    /**
     * 批量缓存图片
     *
     * @param urlList                       待缓存的图片地址
     * @param multiImageDownloadListener    下载回调
     * @param loadToMemCache                是否缓存到内存中
     * @param interruptIfPartialFailed      如果批量缓存中的部分图片缓存失败，是否停止当前任务
     */
    public PreloadTask preloadImage(ArrayList<String> urlList,
                                    MultiImageDownloadListener multiImageDownloadListener,
                                    boolean loadToMemCache,
                                    boolean interruptIfPartialFailed) {
        // urlList is not checked here and is passed straight to PreloadTask, which starts at once.
        if (!DPImageEnvironment.getInstance().inited) {
            Log.e(TAG, "Download environment is not inited yet. Please init download environment with ImageManagerInitHelper or DPImageEnvironment.ensureInit(context) first.");
            return null;
        }
        PreloadTask task = new PreloadTask(urlList, multiImageDownloadListener);
        task.loadToMemCache(loadToMemCache);
        task.interruptIfPartialFailed(interruptIfPartialFailed);
        task.start();
        return task;
    }

    public PreloadTask preloadImage(ArrayList<String> urlList,
                                    MultiImageDownloadListener multiImageDownloadListener) {
        // Defaults to neither loading into the memory cache nor stopping when some images fail.
        return preloadImage(urlList, multiImageDownloadListener, false, false);
    }

    public void setEnableStarman(boolean enable) {
        isEnableStarman = enable;
    }

    public boolean isEnableStarman() {
        return isEnableStarman;
    }

}
