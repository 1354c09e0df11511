package com.squareup.picasso;

/**
 * Which data a request keeps in the disk cache; each value hands over to Glide's strategy of the
 * same name.
 */
public enum DiskCacheStrategy {
    ALL, NONE, SOURCE, RESULT;

    com.bumptech.glide.load.engine.DiskCacheStrategy toGlide() {
        return com.bumptech.glide.load.engine.DiskCacheStrategy.valueOf(name());
    }
}
