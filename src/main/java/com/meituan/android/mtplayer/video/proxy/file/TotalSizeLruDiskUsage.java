package com.meituan.android.mtplayer.video.proxy.file;

/**
 * Keeps the cache folder at most maxSize bytes.
 */
public class TotalSizeLruDiskUsage extends LruDiskUsage {

    private final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    protected boolean accept(long totalSize, int totalCount) {
        return totalSize <= maxSize;
    }
}
