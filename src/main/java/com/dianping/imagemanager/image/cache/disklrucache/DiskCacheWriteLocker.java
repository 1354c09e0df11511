package com.dianping.imagemanager.image.cache.disklrucache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One lock per cache key, so two writers of the same key do not edit the entry at once.
 */
class DiskCacheWriteLocker {
    private final Map<String, ReentrantLock> locks = new HashMap<>();
    private final Map<String, Integer> holders = new HashMap<>();

    void acquire(String key) {
        ReentrantLock lock;
        synchronized (this) {
            lock = locks.get(key);
            if (lock == null) {
                lock = new ReentrantLock();
                locks.put(key, lock);
            }
            Integer count = holders.get(key);
            holders.put(key, count == null ? 1 : count + 1);
        }
        lock.lock();
    }

    void release(String key) {
        ReentrantLock lock;
        synchronized (this) {
            lock = locks.get(key);
            int count = holders.get(key) - 1;
            if (count == 0) {
                holders.remove(key);
                locks.remove(key);
            } else {
                holders.put(key, count);
            }
        }
        lock.unlock();
    }
}
