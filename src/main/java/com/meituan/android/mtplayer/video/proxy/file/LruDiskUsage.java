package com.meituan.android.mtplayer.video.proxy.file;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Marks a touched file as newest, then deletes the least recently used files of its folder until
 * the rest is accepted.
 */
public abstract class LruDiskUsage implements DiskUsage {

    private final ExecutorService workerThread = Executors.newSingleThreadExecutor();

    @Override
    public void touch(final File file) throws IOException {
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            throw new IOException("Error setting last modified date of " + file);
        }
        workerThread.submit(new Runnable() {
            @Override
            public void run() {
                trim(file);
            }
        });
    }

    private void trim(File touched) {
        File[] files = touched.getParentFile() == null ? null : touched.getParentFile().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long totalSize = 0;
        for (File file : files) {
            totalSize += file.length();
        }
        int totalCount = files.length;
        for (File file : files) {
            if (accept(totalSize, totalCount) || file.equals(touched)) {
                break;
            }
            long size = file.length();
            if (file.delete()) {
                totalSize -= size;
                totalCount--;
            }
        }
    }

    protected abstract boolean accept(long totalSize, int totalCount);
}
