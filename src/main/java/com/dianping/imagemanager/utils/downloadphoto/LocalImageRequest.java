/*
 * Describes a request for a local image, built through the nested Builder, whose two constructors
 * set the default option mask and differ only in whether the ImageUri is made from the URL or
 * passed in. The memory-cache key and the request key both join the URL with the width, the memory
 * key adding the processor tag when present; there is no disk-cache key. An integer imageId can be
 * attached and read back but is in no key.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.ImageProcessor;
import com.dianping.imagemanager.utils.ImageUri;

public class LocalImageRequest extends BaseImageRequest {

    private int imageId;

    private LocalImageRequest(String url, ImageUri imageUri) {
        super(url, imageUri);
    }

    @Override
    protected void initMemCacheKey() {
        if (imageProcessor == null) {
            memCacheKey = new StringBuilder().append(url()).append("_").append(width).toString();
        } else {
            memCacheKey = new StringBuilder().append(url()).append("_").append(width).append("_")
                    .append(imageProcessor.tag()).toString();
        }
    }

    @Override
    protected void initDiskCacheKey() {
        // A null key makes getDiskCacheKey call this again on each request and return null every
        // time.
        diskCacheKey = null;
    }

    @Override
    protected void initRequestKey() {
        // The processor is left out: url "p.jpg" with width 300 gives "p.jpg_300" with or without
        // a processor, so differently processed loads of one size share a request key.
        requestKey = new StringBuilder().append(url()).append("_").append(width).toString();
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public int getImageId() {
        return imageId;
    }

    public static class Builder {
        private final LocalImageRequest instance;

        public Builder(String url) {
            instance = new LocalImageRequest(url, new ImageUri(url));
            instance.setRequestOption(MASK_MEMORY_CACHE
                    | MASK_DISK_CACHE
                    | MASK_NETWORK
                    | MASK_FIFO
                    | MASK_RGB565);
        }

        public Builder(String url, ImageUri imageUri) {
            instance = new LocalImageRequest(url, imageUri);
            instance.setRequestOption(MASK_MEMORY_CACHE
                    | MASK_DISK_CACHE
                    | MASK_NETWORK
                    | MASK_FIFO
                    | MASK_RGB565);
        }

        public LocalImageRequest.Builder setWidth(int width) {
            instance.setWidth(width);
            return this;
        }

        public LocalImageRequest.Builder setImageId(int imageId) {
            instance.setImageId(imageId);
            return this;
        }

        public LocalImageRequest.Builder setHeight(int height) {
            instance.setHeight(height);
            return this;
        }

        public LocalImageRequest.Builder setContentType(int contentType){
            instance.setContentType(contentType);
            return this;
        }

        public LocalImageRequest.Builder setImageProcessor(ImageProcessor imageProcessor) {
            instance.setImageProcessor(imageProcessor);
            return this;
        }

        public LocalImageRequest.Builder setRequestOption(int ignoreOptionMask) {
            instance.setRequestOption(ignoreOptionMask);
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after build still change the
         * built request.
         */
        public LocalImageRequest build() {
            return instance;
        }
    }
}
