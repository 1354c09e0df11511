package com.dianping.imagemanager.image.cache;

/**
 * Memory cache buckets: ordinary images and small icons are kept apart.
 */
public enum CacheBucket {
    DEFAULT, ICON
}
