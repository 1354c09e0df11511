package com.drarevel.android.serviceimpl.cachednet;

import com.meituan.android.movie.cache.KeyNotFoundException;
import com.meituan.android.movie.cache.MovieCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache: one file per key in the directory, written through a temporary file and kept to
 * maxSize bytes by dropping the least recently written entries. A different app version starts
 * the directory afresh.
 */
class MovieDiskLruCache implements MovieCache {
    private static final String VERSION_FILE = ".version";

    private final File directory;
    private final long maxSize;

    MovieDiskLruCache(File directory, int appVersion, long maxSize) throws IOException {
        this.directory = directory;
        this.maxSize = maxSize;
        File version = new File(directory, VERSION_FILE);
        String current = String.valueOf(appVersion);
        if (!current.equals(readVersion(version))) {
            File[] files = directory.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
            FileOutputStream out = new FileOutputStream(version);
            try {
                out.write(current.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
    }

    private static String readVersion(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int n = in.read(data);
                return new String(data, 0, Math.max(n, 0), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private File entry(String key) {
        return new File(directory, key);
    }

    @Override
    public synchronized OutputStream newOutputStreamForKey(final String key) throws IOException {
        final File tmp = new File(directory, key + ".tmp");
        return new FilterOutputStream(new FileOutputStream(tmp)) {
            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }

            @Override
            public void close() throws IOException {
                super.close();
                synchronized (MovieDiskLruCache.this) {
                    File target = entry(key);
                    target.delete();
                    if (!tmp.renameTo(target)) {
                        tmp.delete();
                        throw new IOException("Cannot store " + key);
                    }
                    trimToSize();
                }
            }
        };
    }

    @Override
    public synchronized InputStream getInputStreamForKey(String key) throws IOException {
        File file = entry(key);
        if (!file.isFile()) {
            throw new KeyNotFoundException();
        }
        return new FileInputStream(file);
    }

    @Override
    public synchronized long getCreateTimeForKey(String key) throws IOException {
        File file = entry(key);
        if (!file.isFile()) {
            throw new KeyNotFoundException();
        }
        return file.lastModified();
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (size <= maxSize) {
                break;
            }
            if (!f.getName().equals(VERSION_FILE)) {
                size -= f.length();
                f.delete();
            }
        }
    }

    @Override
    public void close() {
    }
}
