package com.meituan.android.mtplayer.video.proxy.file;

/**
 * Keeps at most maxCount files in the cache folder.
 */
public class TotalCountLruDiskUsage extends LruDiskUsage {

    private final int maxCount;

    public TotalCountLruDiskUsage(int maxCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxCount;
    }

    @Override
    protected boolean accept(long totalSize, int totalCount) {
        return totalCount <= maxCount;
    }
}
