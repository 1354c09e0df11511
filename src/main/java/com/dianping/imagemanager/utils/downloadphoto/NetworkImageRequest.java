/*
 * Describes a request for an image fetched over the network, adding a cache type, a module name, a
 * download-by-starman flag and accessors for the network, FIFO and channel option bits. The nested
 * Builder sets defaults, namely cache type, option mask and the starman flag read from
 * GenericImageLoader, before any setter runs. Keys come from the URL: the memory key adds the
 * processor tag but not the size, the disk key is the URL's MD5 digest, and the request key
 * appends the effective cache type.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.image.cache.CacheBucket;
import com.dianping.imagemanager.image.loader.GenericImageLoader;
import com.dianping.imagemanager.utils.ImageProcessor;
import com.dianping.imagemanager.utils.ImageUri;
import com.dianping.imagemanager.utils.MD5Utils;

public class NetworkImageRequest extends BaseImageRequest {

    /**
     * The product, 1296000000, is evaluated in int arithmetic and stays below Integer.MAX_VALUE
     * before widening to long.
     */
    public static final long DEFAULT_CACHE_TYPE = 15 * 24 * 60 * 60 * 1000;

    private String module;
    private boolean isDownloadByStarman = false;

    private NetworkImageRequest(String url, ImageUri imageUri) {
        super(url, imageUri );
    }

    @Override
    protected void initMemCacheKey() {
        // Width and height are not included, so one URL at different sizes shares a memory-cache
        // entry unless the processor tag differs.
        memCacheKey = imageProcessor == null ? url() : url() + "_" + imageProcessor.tag();
    }

    @Override
    protected void initDiskCacheKey() {
        // A null URL leaves the key null, which makes getDiskCacheKey retry this on every call.
        diskCacheKey = url() == null ? null : MD5Utils.getStringMD5(url());
    }

    @Override
    protected void initRequestKey() {
        // Goes through getCacheType, so the disk-cache bit matters: url "a.jpg" with the default
        // cache type gives "a.jpg1296000000", and with disk cache off "a.jpg0".
        requestKey = url() + getCacheType();
    }

    public void setCacheType(long cacheType) {
        this.cacheType = cacheType;
    }

    public void setImageModule(String module) {
        this.module = module;
    }

    public String getImageModule() {
        return module;
    }

    public void setDownloadByStarman(boolean isDownloadByStarman) {
        this.isDownloadByStarman = isDownloadByStarman;
    }

    public boolean isNetworkEnabled() {
        return isOptionEnabled(MASK_NETWORK);
    }

    public boolean isFIFO() {
        return isOptionEnabled(MASK_FIFO);
    }

    public boolean isForceDPChannel() {
        return isOptionEnabled(MASK_FORCE_DP_CHANNEL);
    }

    public boolean isForceQCloud() {
        return isOptionEnabled(MASK_FORCE_QCLOUD);
    }

    public boolean isDownloadByStarman() {
        return isDownloadByStarman;
    }

    public static class Builder {

        private final NetworkImageRequest instance;

        public Builder(String url) {
            instance = new NetworkImageRequest(url, new ImageUri(url));
            instance.setCacheType(DEFAULT_CACHE_TYPE);
            // Only this constructor sets a default bucket; the two-argument one leaves it null
            // until setCacheBucket is called.
            instance.setCacheBucket(CacheBucket.DEFAULT);
            instance.setRequestOption(MASK_MEMORY_CACHE
                    | MASK_DISK_CACHE
                    | MASK_NETWORK
                    | MASK_FIFO
                    | MASK_RGB565);

            // The flag is copied once here, so later changes to the loader's setting do not reach
            // requests already built.
            instance.setDownloadByStarman(GenericImageLoader.getInstance().isEnableStarman());
        }

        public Builder(String url, ImageUri imageUri) {
            instance = new NetworkImageRequest(url, imageUri);
            instance.setCacheType(DEFAULT_CACHE_TYPE);
            instance.setRequestOption(MASK_MEMORY_CACHE
                    | MASK_DISK_CACHE
                    | MASK_NETWORK
                    | MASK_FIFO
                    | MASK_RGB565);

            instance.setDownloadByStarman(GenericImageLoader.getInstance().isEnableStarman());
        }

        public Builder setWidth(int width) {
            instance.setWidth(width);
            return this;
        }

        public Builder setHeight(int height) {
            instance.setHeight(height);
            return this;
        }

        public Builder setContentType(int contentType){
            instance.setContentType(contentType);
            return this;
        }

        public Builder setCacheType(long cacheType) {
            instance.setCacheType(cacheType);
            return this;
        }

        public Builder setRequestOption(int ignoredOptionMask) {
            instance.setRequestOption(ignoredOptionMask);
            return this;
        }

        public Builder setCacheOnly(boolean cacheOnly) {
            instance.setCacheOnly(cacheOnly);
            return this;
        }

        public Builder setCacheBucket(CacheBucket cacheBucket) {
            instance.setCacheBucket(cacheBucket);
            return this;
        }

        public Builder setImageModule(String module) {
            instance.setImageModule(module);
            return this;
        }

        public Builder setImageProcessor(ImageProcessor imageProcessor) {
            instance.setImageProcessor(imageProcessor);
            return this;
        }

        public Builder setMonitorPerfEnabled(boolean enabled) {
            instance.setMonitorPerfEnabled(enabled);
            return this;
        }

        public NetworkImageRequest build() {
            return instance;
        }
    }
}
