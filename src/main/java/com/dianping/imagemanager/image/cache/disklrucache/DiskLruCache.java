package com.dianping.imagemanager.image.cache.disklrucache;

import java.io.File;
import java.io.IOException;

/**
 * The image disk cache: Glide's journaled LRU cache (entries are the files "key.index" in the
 * directory) with cleanExpiredCacheByDays added, which drops entries not written for that many days.
 */
public final class DiskLruCache {
    private final com.bumptech.glide.disklrucache.DiskLruCache cache;
    private final File directory;

    private DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache cache, File directory) {
        this.cache = cache;
        this.directory = directory;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.bumptech.glide.disklrucache.DiskLruCache.open(directory, appVersion, valueCount, maxSize), directory);
    }

    public Value get(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Value(value);
    }

    public Editor edit(String key) throws IOException {
        com.bumptech.glide.disklrucache.DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new Editor(editor);
    }

    public boolean remove(String key) throws IOException {
        return cache.remove(key);
    }

    public void delete() throws IOException {
        cache.delete();
    }

    public long size() {
        return cache.size();
    }

    public void cleanExpiredCacheByDays(int days) throws IOException {
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (name.startsWith("journal") || dot <= 0 || file.lastModified() >= limit) {
                continue;
            }
            cache.remove(name.substring(0, dot));
        }
    }

    public static final class Value {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Value value;

        Value(com.bumptech.glide.disklrucache.DiskLruCache.Value value) {
            this.value = value;
        }

        public File getFile(int index) {
            return value.getFile(index);
        }
    }

    public static final class Editor {
        private final com.bumptech.glide.disklrucache.DiskLruCache.Editor editor;

        Editor(com.bumptech.glide.disklrucache.DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        public File getFile(int index) throws IOException {
            return editor.getFile(index);
        }

        public void commit() throws IOException {
            editor.commit();
        }

        public void abortUnlessCommitted() {
            editor.abortUnlessCommitted();
        }
    }
}
