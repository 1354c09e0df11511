package com.dianping.imagemanager.image.cache;

import java.io.File;

/**
 * A disk cache of image files by key.
 */
public interface DiskCache {
    File get(String key);

    void put(String key, Writer writer);

    void delete(String key);

    void clear();

    long size();

    /** Writes an entry's content into the file the cache gives; false drops the entry. */
    interface Writer {
        boolean write(File file);
    }
}
