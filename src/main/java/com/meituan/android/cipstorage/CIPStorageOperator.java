/*
 * Wraps a key-value engine taken from KVStorageFactory and adds change notification on top of it.
 * Each setter and remove passes the call to the engine and notifies listeners only when the engine
 * returns true; getters and queries pass straight through. Listeners are kept in a list guarded by
 * its own lock. notifyKeyChange copies that list and delivers callbacks on the main thread,
 * reposting itself through a main-looper Handler when called from another thread. The async object
 * methods run the synchronous setObject/getObject in a task posted to CIPStorageContext.runtime,
 * then report the result with the map's channel and config.
 */
package com.meituan.android.cipstorage;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CIPStorageOperator implements ICIPStorageOperator {

    /**
     * Engine chosen once from the map id and engine type; every read, write and getMapID call goes
     * through it.
     */
    private final IKVStorageOperator storageOperator;
    /**
     * ArrayList, so the same listener registered twice is called twice per change, and one
     * unregister call removes only the first occurrence.
     */
    private final List<ICIPStorageChangeListener> listeners = new ArrayList<>();

    CIPStorageOperator(MapId mapId, int mapEngineType) {
        this.storageOperator = KVStorageFactory.getKVStorageOperator(mapId, mapEngineType);
    }

    @Override
    public boolean setBoolean(final String key, final boolean value) {
        boolean result = this.storageOperator.setBoolean(key, value);
        // Listeners fire only on a reported success, so a failed write never produces a change
        // callback.
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public boolean getBoolean(final String key, final boolean defaultValue) {
        return this.storageOperator.getBoolean(key, defaultValue);
    }

    @Override
    public boolean setInteger(final String key, final int value) {
        boolean result = this.storageOperator.setInteger(key, value);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public int getInteger(final String key, final int defaultValue) {
        return this.storageOperator.getInteger(key, defaultValue);
    }

    @Override
    public boolean setLong(final String key, final long value) {
        boolean result = this.storageOperator.setLong(key, value);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public long getLong(final String key, final long defaultValue) {
        return this.storageOperator.getLong(key, defaultValue);
    }

    @Override
    public boolean setFloat(final String key, final float value) {
        boolean result = this.storageOperator.setFloat(key, value);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public float getFloat(final String key, final float defaultValue) {
        return this.storageOperator.getFloat(key, defaultValue);
    }

    @Override
    public boolean setDouble(final String key, final double value) {
        boolean result = this.storageOperator.setDouble(key, value);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public double getDouble(final String key, final double defaultValue) {
        return this.storageOperator.getDouble(key, defaultValue);
    }

    @Override
    public boolean setString(final String key, final String value) {
        boolean result = this.storageOperator.setString(key, value);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public String getString(final String key, final String defaultValue) {
        return this.storageOperator.getString(key, defaultValue);
    }

    @Override
    public boolean setStringSet(final String key, final Set<String> value) {
        boolean result = this.storageOperator.setStringSet(key, value);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public Set<String> getStringSet(final String key, final Set<String> defaultValue) {
        return this.storageOperator.getStringSet(key, defaultValue);
    }

    @Override
    public <T> boolean setObject(String key, T object, ICIPSerializer<T> serializer) {
        boolean result = this.storageOperator.setObject(key, object, serializer);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public <T> T getObject(String key, ICIPSerializer<T> serializer) {
        return this.storageOperator.getObject(key, serializer);
    }

    @Override
    public boolean remove(String key) {
        boolean result = this.storageOperator.remove(key);
        if (result) {
            this.notifyKeyChange(false, key);
        }
        return result;
    }

    @Override
    public boolean removeAll() {
        boolean result = this.storageOperator.removeAll();
        if (result) {
            // A null key together with isAllRemoved=true routes listeners to onAllRemoved instead
            // of onStorageChanged.
            this.notifyKeyChange(true, null);
        }
        return result;
    }

    @Override
    public boolean isExist(String key) {
        return this.storageOperator.isExist(key);
    }

    @Override
    public MapId getMapID() {
        return this.storageOperator.getMapID();
    }

    @Override
    public Map<String, ?> getAll() {
        return this.storageOperator.getAll();
    }

    @Override
    public <T> void setObjectAsync(final String key, final T object, final ICIPSerializer<T> serializer,
                        final ICIPStorageHandleListener<T> observer) {
        // The observer is invoked on the runtime's worker thread, not the main thread, and must be
        // non-null or the task throws when it reports.
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                // Goes through this class's setObject, so a successful async write also notifies
                // change listeners on the main thread.
                boolean result = setObject(key, object, serializer);
                final MapId mapId = getMapID();
                observer.onSetFinish(result, mapId.channel, mapId.config, key);
            }
        });
    }

    @Override
    public <T> void getObjectAsync(final String key, final ICIPSerializer<T> serializer,
                        final ICIPStorageHandleListener<T> observer) {
        CIPStorageContext.runtime.postAsyncTask(new Runnable() {
            @Override
            public void run() {
                T object = getObject(key, serializer);
                // Success only means a non-null object came back, so a missing key and a value the
                // serializer turns into null both report false.
                boolean success = false;
                if (object != null) {
                    success = true;
                }
                MapId mapId = getMapID();
                observer.onGetFinish(success, mapId.channel, mapId.config, key, object);
            }
        });
    }

    @Override
    public void registerOnCIPStorageListener(ICIPStorageChangeListener listener) {
        // Null listeners are ignored so that notifyKeyChange never has to check for them.
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void unregisterOnCIPStorageListener(ICIPStorageChangeListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    void notifyKeyChange(final boolean isAllRemoved, final String key) {
        //将监听器拷贝一份防止外面注册监听器导致的并发异常
        final List<ICIPStorageChangeListener> tmpListeners;
        synchronized (this.listeners) {
            // Snapshot taken under the lock so listeners can register or unregister from inside a
            // callback without disturbing this iteration.
            tmpListeners = new ArrayList<>(this.listeners);
        }
        // With no listeners the method returns early and posts nothing to the main thread.
        if (tmpListeners.isEmpty()) {
            return;
        }
        // On the main thread callbacks run synchronously, before the setter that triggered them
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final MapId mapId = this.getMapID();
            for (int i = 0, size = tmpListeners.size(); i < size; i++) {
                ICIPStorageChangeListener listener = tmpListeners.get(i);
                if (isAllRemoved) {
                    listener.onAllRemoved(mapId.channel, mapId.config);
                } else {
                    listener.onStorageChanged(mapId.channel, mapId.config, key);
                }
            }
        } else {
            // 监听回调统一切到主线程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // When the repost runs it is on the main thread, so it takes the synchronous
                    // branch and takes a fresh snapshot; listeners added or removed in the
                    // meantime are therefore honoured.
                    notifyKeyChange(isAllRemoved, key);
                }
            });
        }
    }
}
