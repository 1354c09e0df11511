package com.meituan.android.yoda.model.behavior.collection;

import java.util.ArrayDeque;

/**
 * Keeps up to a given number of released objects for reuse.
 */
public class CachePool<T> {
    private final int capacity;
    private final ArrayDeque<T> pool = new ArrayDeque<>();

    public CachePool(int capacity) {
        this.capacity = capacity;
    }

    public synchronized T acquire() {
        return pool.pollFirst();
    }

    public synchronized void add(T item) {
        if (item != null && pool.size() < capacity) {
            pool.addLast(item);
        }
    }

    public synchronized void recycle() {
        pool.clear();
    }
}
