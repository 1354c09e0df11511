/*
 * Wraps another storage operator with an in-memory HashMap of all its entries. The constructor
 * posts an IO task that copies operator.getAll() into the cache and releases a latch. Every later
 * read or write first blocks until that load ends. If the load failed, calls pass straight through
 * to the wrapped operator. If it succeeded, reads come from the cache, and writes update the
 * cache, post the same write to the operator on an IO task and return true at once. Listener
 * registration and getMapID always go straight to the wrapped operator.
 */
package com.meituan.android.cipstorage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

final class CIPStorageCacheOperator implements ICIPStorageOperator {

    /**
     * The backing store. Cached writes are replayed to it, and every call falls back to it when
     * the initial load failed.
     */
    private final ICIPStorageOperator operator;
    /**
     * Guarded by lock. It holds each value as the boxed type last written, so reading a key
     * through a getter of another type throws ClassCastException.
     */
    private final HashMap<String, Object> cache;
    private final Object lock;
    /**
     * Count of one, released exactly once by the load task.
     */
    private final CountDownLatch countDownLatch;

    /**
     * isLoadOver is set in a finally block, so waiters are released even when getAll throws.
     * isLoadSucceed then decides, for the life of this object, whether the cache or the wrapped
     * operator serves calls.
     */
    private volatile boolean isLoadOver;
    private volatile boolean isLoadSucceed;

    CIPStorageCacheOperator(final ICIPStorageOperator operator) {
        this.cache = new HashMap<>();
        this.lock = new Object();
        this.operator = operator;
        this.countDownLatch = new CountDownLatch(1);

        // The load runs off the caller's thread, so the constructor returns before any data is
        // present. Filling the cache while holding lock makes its contents visible to readers, who
        // also synchronize on lock.
        CIPStorageContext.runtime.postIOTask(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    try {
                        Map<String, ?> dataMap = operator.getAll();
                        // A null map counts as a successful load of nothing, so every getter then
                        // returns its default.
                        if (dataMap != null) {
                            cache.putAll(dataMap);
                        }
                        isLoadSucceed = true;
                    } catch (Throwable ignore) {
                        isLoadSucceed = false;
                    } finally {
                        isLoadOver = true;
                        countDownLatch.countDown();
                    }
                }
            }
        });
    }

    /**
     * Blocks until the load task has finished. An interrupt is swallowed and the loop waits again,
     * and await clears the thread's interrupt status when it throws.
     */
    private boolean awaitLoadedLock() {
        while (!isLoadOver) {
            try {
                countDownLatch.await();
            } catch (InterruptedException ignore) {

            }
        }
        return isLoadSucceed;
    }

    @Override
    public <T> void setObjectAsync(final String key, final T value, final ICIPSerializer<T> serializer, final ICIPStorageHandleListener<T> observer) {
        // Runs setObject on an async task and then calls the observer with that result plus the
        // channel and config from getMapID. On the cached path the success is always true, even
        // before the IO write has run.
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                boolean success = setObject(key, value, serializer);
                MapId id = getMapID();
                observer.onSetFinish(success, id.channel, id.config, key);
            }
        });
    }

    @Override
    public <T> void getObjectAsync(final String key, final ICIPSerializer<T> serializer, final ICIPStorageHandleListener<T> observer) {
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                T value = getObject(key, serializer);
                MapId id = getMapID();
                // A missing key and a stored null both report failure, because success is judged
                // by value != null.
                observer.onGetFinish(value != null, id.channel, id.config, key, value);
            }
        });
    }

    @Override
    public void registerOnCIPStorageListener(ICIPStorageChangeListener observer) {
        operator.registerOnCIPStorageListener(observer);
    }

    @Override
    public void unregisterOnCIPStorageListener(ICIPStorageChangeListener observer) {
        operator.unregisterOnCIPStorageListener(observer);
    }

    /**
     * Example: with the load succeeded, setBoolean("k", true) puts true in the cache, posts
     * operator.setBoolean, and returns true without waiting. The wrapped operator's own result is
     * discarded. With the load failed, the call runs synchronously and returns the operator's
     * result.
     */
    @Override
    public boolean setBoolean(final String key, final boolean value) {
        if (!awaitLoadedLock()) {
            return operator.setBoolean(key, value);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setBoolean(key, value);
                    }
                });
                return true;
            }
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getBoolean(key, defaultValue);
        } else {
            synchronized (lock) {
                // A key holding a non-Boolean value throws ClassCastException here, and a missing
                // key yields defaultValue.
                Boolean value = (Boolean) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public boolean setInteger(final String key, final int value) {
        if (!awaitLoadedLock()) {
            return operator.setInteger(key, value);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setInteger(key, value);
                    }
                });

                return true;
            }
        }
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getInteger(key, defaultValue);
        } else {
            synchronized (lock) {
                Integer value = (Integer) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public boolean setLong(final String key, final long value) {
        if (!awaitLoadedLock()) {
            return operator.setLong(key, value);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setLong(key, value);
                    }
                });
                return true;
            }
        }
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getLong(key, defaultValue);
        } else {
            synchronized (lock) {
                Long value = (Long) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public boolean setFloat(final String key, final float value) {
        if (!awaitLoadedLock()) {
            return operator.setFloat(key, value);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setFloat(key, value);
                    }
                });

                return true;
            }
        }
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getFloat(key, defaultValue);
        } else {
            synchronized (lock) {
                Float value = (Float) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public boolean setDouble(final String key, final double value) {
        if (!awaitLoadedLock()) {
            return operator.setDouble(key, value);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setDouble(key, value);
                    }
                });

                return true;
            }
        }
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getDouble(key, defaultValue);
        } else {
            synchronized (lock) {
                Double value = (Double) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public boolean setString(final String key, final String value) {
        if (!awaitLoadedLock()) {
            return operator.setString(key, value);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setString(key, value);
                    }
                });

                return true;
            }
        }
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getString(key, defaultValue);
        } else {
            synchronized (lock) {
                String value = (String) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public boolean setStringSet(final String key, final Set<String> value) {
        if (!awaitLoadedLock()) {
            return operator.setStringSet(key, value);
        } else {
            synchronized (lock) {
                // Stores the caller's own Set reference, so later changes the caller makes to that
                // set show up in the cache.
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setStringSet(key, value);
                    }
                });

                return true;
            }
        }
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (!awaitLoadedLock()) {
            return operator.getStringSet(key, defaultValue);
        } else {
            synchronized (lock) {
                // Returns the cached set itself, so a caller that mutates it changes the cache
                // without any write reaching the wrapped operator.
                Set<String> value = (Set<String>) cache.get(key);
                return value != null ? value : defaultValue;
            }
        }
    }

    @Override
    public <T> boolean setObject(final String key, final T value, final ICIPSerializer<T> serializer) {
        if (!awaitLoadedLock()) {
            return operator.setObject(key, value, serializer);
        } else {
            synchronized (lock) {
                cache.put(key, value);

                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.setObject(key, value, serializer);
                    }
                });

                return true;
            }
        }
    }

    @Override
    public <T> T getObject(String key, ICIPSerializer<T> serializer) {
        if (!awaitLoadedLock()) {
            return operator.getObject(key, serializer);
        } else {
            synchronized (lock) {
                Object value = cache.get(key);
                // Every String value goes through the serializer, including one stored by
                // setString or by setObject with a String value. Any other value is returned with
                // an unchecked cast.
                if (value instanceof String) {
                    // 字符串形式的值需经序列化器还原
                    return serializer.deserializeFromString((String) value);
                } else {
                    return (T) value;
                }
            }
        }
    }

    @Override
    public boolean remove(final String key) {
        if (!awaitLoadedLock()) {
            return operator.remove(key);
        } else {
            synchronized (lock) {
                // Returns true whether or not the key was present, and the delete on the wrapped
                // operator happens later.
                cache.remove(key);
                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.remove(key);
                    }
                });
                return true;
            }
        }
    }

    @Override
    public boolean removeAll() {
        if (!awaitLoadedLock()) {
            return operator.removeAll();
        } else {
            synchronized (lock) {
                // Empties the cache at once, so reads return defaults even before the posted
                // removeAll reaches the wrapped operator.
                cache.clear();
                CIPStorageContext.runtime.postIOTask(new Runnable() {
                    @Override
                    public void run() {
                        operator.removeAll();
                    }
                });
                return true;
            }
        }
    }

    @Override
    public boolean isExist(String key) {
        if (!awaitLoadedLock()) {
            return operator.isExist(key);
        } else {
            synchronized (lock) {
                // Answers from the cache, so a removed key reports false even while its IO delete
                // is still pending.
                return cache.containsKey(key);
            }
        }
    }

    @Override
    public MapId getMapID() {
        return operator.getMapID();
    }

    @Override
    public Map<String, ?> getAll() {
        if (!awaitLoadedLock()) {
            return operator.getAll();
        } else {
            synchronized (lock) {
                // A copy, so callers can change the returned map without touching the cache. The
                // values themselves are shared.
                return new HashMap<>(cache);
            }
        }
    }
}
