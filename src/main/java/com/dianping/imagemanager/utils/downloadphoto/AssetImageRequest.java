/*
 * Describes a request for an image addressed by an asset URL and an ImageUri, built only through
 * the nested Builder, which sets the default option mask before any setter runs. Keys come from
 * the URL: the memory-cache key adds the width and, when present, the processor tag, the request
 * key is the bare URL, and there is no disk-cache key.
 */
package com.dianping.imagemanager.utils.downloadphoto;

import com.dianping.imagemanager.utils.ImageProcessor;
import com.dianping.imagemanager.utils.ImageUri;

public class AssetImageRequest extends BaseImageRequest {

    private AssetImageRequest(String url, ImageUri imageUri) {
        super(url, imageUri);
    }

    /**
     * Built on the first getMemCacheKey call: url "a.png", width 200 gives "a.png_200", or
     * "a.png_200_blur" with a processor tagged "blur"; width set after that call is not reflected.
     */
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
        diskCacheKey = null;
    }

    /**
     * Width and processor are left out, so loads of one asset at different sizes share a request
     * key.
     */
    @Override
    protected void initRequestKey() {
        requestKey = url();
    }

    public static class Builder {
        private final AssetImageRequest instance;

        public Builder(String url, ImageUri imageUri) {
            instance = new AssetImageRequest(url, imageUri);
            instance.setRequestOption(MASK_MEMORY_CACHE
                    | MASK_DISK_CACHE
                    | MASK_NETWORK
                    | MASK_FIFO
                    | MASK_RGB565);
        }

        public AssetImageRequest.Builder setWidth(int width) {
            instance.setWidth(width);
            return this;
        }

        public AssetImageRequest.Builder setHeight(int height) {
            instance.setHeight(height);
            return this;
        }

        public AssetImageRequest.Builder setContentType(int contentType) {
            instance.setContentType(contentType);
            return this;
        }

        public AssetImageRequest.Builder setImageProcessor(ImageProcessor imageProcessor) {
            instance.setImageProcessor(imageProcessor);
            return this;
        }

        public AssetImageRequest.Builder setRequestOption(int ignoreOptionMask) {
            instance.setRequestOption(ignoreOptionMask);
            return this;
        }

        /**
         * Returns the same instance on every call, so setters used after build still change the
         * built request.
         */
        public AssetImageRequest build() {
            return instance;
        }
    }
}
