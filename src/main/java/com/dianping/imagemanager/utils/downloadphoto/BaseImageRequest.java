/*
 * Holds what every image request shares: source URL and ImageUri, target size, content type, an
 * optional processor, cache settings and a bit mask of loading options. Subclasses fill the three
 * keys through the init methods, which the getters call lazily whenever the key is null and whose
 * result is then reused. Options are tested with isOptionEnabled, which is true when any bit of
 * the given mask is set in requestOption.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.utils.ImageProcessor;
import com.dianping.imagemanager.utils.ImageUri;

/**
 * 图片请求的抽象基类，包含加载选项、尺寸以及缓存键
 *
 */
public abstract class BaseImageRequest {
    public static final int MASK_MEMORY_CACHE = 0x1;
    public static final int MASK_DISK_CACHE = 0x2;
    public static final int MASK_NETWORK = 0x4;
    public static final int MASK_FIFO = 0x8;
    public static final int MASK_FORCE_DP_CHANNEL = 0x10;
    /**
     * Equals MASK_FORCE_DP_CHANNEL | MASK_FORCE_QCLOUD, so isOptionEnabled with it is true when
     * either bit is set.
     */
    public static final int MASK_SPECIFY_CHANNEL = 0x30;
    public static final int MASK_FORCE_QCLOUD = 0x20;
    public static final int MASK_RGB565 = 0x40;
    public static final int MASK_AUTORETRY = 0x80;
    public static final int MASK_ALWAYS_BITMAP = 0x100;
    /**
     * Equals 0x4F; each Builder in this package sets this same combination directly.
     */
    public static final int DEFAULT_REQUEST_OPTION_MASK = MASK_MEMORY_CACHE | MASK_DISK_CACHE | MASK_NETWORK
            | MASK_FIFO | MASK_RGB565;

    protected int contentType = DownloadContent.TYPE_IMAGE_DEFAULT;
    private String url;
    private ImageUri imageUri;
    private int requestOption;
    protected int width;
    protected int height;
    protected long cacheType;
    protected CacheBucket cacheBucket;
    protected ImageProcessor imageProcessor;

    protected String memCacheKey;
    protected String diskCacheKey;
    protected String requestKey;

    private boolean shouldMonitorPerf = false;

    public BaseImageRequest(String url, ImageUri imageUri) {
        this.url = url;
        this.imageUri = imageUri;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setContentType(int contentType) { this.contentType = contentType; }

    public int getContentType() { return contentType; }

    public void setImageProcessor(ImageProcessor processor) {
        imageProcessor = processor;
    }

    public ImageProcessor getImageProcessor() {
        return imageProcessor;
    }

    /**
     * Reports 0 whenever the disk-cache bit is off, whatever cacheType holds; NetworkImageRequest
     * puts this value into its request key.
     */
    public long getCacheType() {
        return isDiskCacheEnabled() ? cacheType : 0;
    }

    public CacheBucket getCacheBucket() { return cacheBucket; }

    public String url() { return url; }

    public ImageUri imageUri() { return imageUri; }

    /**
     * Keys are computed once and kept, so width, processor or option changes made after the first
     * call do not alter the returned key; an init that leaves the key null runs again on each
     * call.
     */
    public String getMemCacheKey() {
        if (memCacheKey == null) {
            initMemCacheKey();
        }
        return memCacheKey;
    }

    public String getDiskCacheKey() {
        if (diskCacheKey == null) {
            initDiskCacheKey();
        }
        return diskCacheKey;
    }

    public String getRequestKey() {
        if (requestKey == null) {
            initRequestKey();
        }
        return requestKey;
    }

    /**
     * Flips only the network bit and keeps the others; a later setRequestOption replaces the whole
     * mask and undoes this.
     */
    public void setCacheOnly(boolean cacheOnly) {
        if (cacheOnly) {
            requestOption &= ~MASK_NETWORK;
        } else {
            requestOption |= MASK_NETWORK;
        }
    }

    public void setCacheBucket(CacheBucket cacheBucket) {
        this.cacheBucket = cacheBucket;
    }

    public void setRequestOption(int requestOption) {
        this.requestOption = requestOption;
    }

    public int getRequestOption() {
        return requestOption;
    }

    /**
     * Example: requestOption 0x4F and option MASK_AUTORETRY (0x80) give 0x80 & 0x4F = 0, so false.
     */
    protected boolean isOptionEnabled(int option) {
        return (option & requestOption) != 0;
    }

    protected abstract void initMemCacheKey();

    protected abstract void initDiskCacheKey();

    protected abstract void initRequestKey();

    public boolean isMemoryCacheEnabled() {
        return isOptionEnabled(MASK_MEMORY_CACHE);
    }

    public boolean isDiskCacheEnabled() {
        return isOptionEnabled(MASK_DISK_CACHE);
    }

    public boolean isRGB565() {
        return isOptionEnabled(MASK_RGB565);
    }

    /**
     * Exactly the negation of isRGB565, so the one bit chooses between the two formats.
     */
    public boolean isARGB8888() {
        return !isOptionEnabled(MASK_RGB565);
    }

    public boolean isAutoRetry() {
        return isOptionEnabled(MASK_AUTORETRY);
    }

    public boolean isMonitorPerfEnabled() {
        return shouldMonitorPerf;
    }

    public void setMonitorPerfEnabled(boolean enabled) {
        shouldMonitorPerf = enabled;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "@" + url;
    }

}
