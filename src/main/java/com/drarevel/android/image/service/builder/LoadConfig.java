/*
 * Collects image load options into an immutable object whose public final fields are set once
 * through the nested Builder. Callers chain Builder setters, each of which stores one value and
 * returns the same Builder, then call build(), which passes every current value to the private
 * constructor. Since the fields are final, later setter calls on the Builder do not change configs
 * already built, and one Builder can produce several configs.
 */
package com.drarevel.android.image.service.builder;

import com.drarevel.android.image.service.ImageLoadCallBack;

public class LoadConfig {

    public final BitmapTransform bitmapTransform;
    public final Resize resize;
    public final ImageLoadCallBack imageLoadCallBack;
    public final boolean showAnimation;
    public final boolean isBitmap;
    public final com.drarevel.android.image.service.builder.RequestListener requestListener;
    public final int placeHolder;
    public final int errorHolder;
    public final boolean skipMemoryCache;
    public final DiskCache diskCache;
    public final boolean showFitCenter;
    public final boolean showCenterCrop;
    public final Preload preload;

    /**
     * Private so that instances come only from Builder.build(); each argument is stored as given,
     * null references included.
     */
    private LoadConfig(BitmapTransform bitmapTransform, Resize resize, ImageLoadCallBack callBack , boolean showAnimation, boolean isBitmap, RequestListener requestListener, int placeHolder, int errorHolder, boolean skipMemoryCache,
                       DiskCache diskCache, boolean showFitCenter, boolean showCenterCrop, Preload preload) {
        this.bitmapTransform = bitmapTransform;
        this.resize = resize;
        this.imageLoadCallBack = callBack;
        this.showAnimation = showAnimation;
        this.isBitmap = isBitmap;
        this.requestListener = requestListener;
        this.placeHolder = placeHolder;
        this.skipMemoryCache = skipMemoryCache;
        this.diskCache = diskCache;
        this.showFitCenter = showFitCenter;
        this.showCenterCrop = showCenterCrop;
        this.preload = preload;
        this.errorHolder = errorHolder;

    }

    /**
     * Starts with animation on, bitmap output, both holders at -1, memory cache not skipped, both
     * scale flags off and every object option null.
     */
    public static class Builder {

        private BitmapTransform mBitmapTransform = null;

        private Resize mResize = null;

        private ImageLoadCallBack mImageLoadCallBack = null;


        private boolean showAnimation = true;

        private boolean isBitmap = true;

        private RequestListener requestListener = null;

        private int placeHolder = -1;

        private int errorHolder = -1;

        private boolean skipMemoryCache = false;

        /**
         * Stays null unless diskCache() is called, so no DiskCache value is chosen by default.
         */
        private DiskCache diskCache = null;

        private boolean showFitCenter = false;

        private boolean showCenterCrop = false;

        private Preload preload = null;

        public Builder transform(BitmapTransform bitmapTransform) {
            mBitmapTransform = bitmapTransform;
            return this;
        }

        public Builder resize(Resize resize) {
            mResize = resize;
            return this;
        }

        /**
         * enableAnimation only restores the default; disableAnimation is the one that changes it.
         */
        public Builder enableAnimation() {
            this.showAnimation = true;
            return this;
        }

        public Builder disableAnimation() {
            this.showAnimation = false;
            return this;
        }

        /**
         * asBitmap and asGif write the same flag, so whichever is called last wins.
         */
        public Builder asBitmap() {
            isBitmap = true;
            return this;
        }

        public Builder asGif() {
            isBitmap = false;
            return this;
        }

        public Builder callBack(ImageLoadCallBack callBack) {
            mImageLoadCallBack = callBack;
            return this;
        }

        public Builder listener(RequestListener requestListener) {
            this.requestListener = requestListener;
            return this;
        }

        public Builder placeHolder(int placeHolder) {
            this.placeHolder = placeHolder;
            return this;
        }

        public Builder errorHolder(int placeHolder) {
            this.errorHolder = placeHolder;
            return this;
        }

        public Builder skipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public Builder diskCache(DiskCache diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        /**
         * fitCenter and centerCrop set separate flags and neither can be cleared, so both can end
         * up true in one config.
         */
        public Builder fitCenter() {
            showFitCenter = true;
            return this;
        }

        public Builder centerCrop() {
            showCenterCrop = true;
            return this;
        }

        public Builder preload(Preload preload) {
            this.preload = preload;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new LoadConfig from the current values, and
         * object options such as the transform or listener are shared by reference.
         */
        public LoadConfig build() {
            return new LoadConfig(mBitmapTransform, mResize, mImageLoadCallBack, showAnimation, isBitmap, requestListener, placeHolder,errorHolder, skipMemoryCache, diskCache, showFitCenter, showCenterCrop, preload);
        }

    }

}
