/*
 * Pairs one MMKV instance with the operators that subscribed to it, so invalidating the holder
 * reaches all of them. The subscriber set uses weak keys, which lets garbage-collected operators
 * drop out without a removeSubscriber call.
 */
package com.meituan.android.cipstorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

class MMKVHolder {

    MMKV mmkv;
    private Set<IMMKVInstanceSubscriber> subscribers;

    MMKVHolder(MMKV kv) {
        mmkv = kv;
        subscribers = Collections.newSetFromMap(new WeakHashMap<IMMKVInstanceSubscriber, Boolean>());
    }

    void addSubscriber(IMMKVInstanceSubscriber subscriber) {
        subscribers.add(subscriber);
    }

    void removeSubscriber(IMMKVInstanceSubscriber subscriber) {
        subscribers.remove(subscriber);
    }

    void notifyInstanceInvalid() {
        // Iterating a copy keeps the loop intact if subscribers are added or removed while they
        // are being notified.
        List<IMMKVInstanceSubscriber> snapshot = getSnapshot(subscribers);
        for (IMMKVInstanceSubscriber subscriber : snapshot) {
            subscriber.onInstanceInvalid();
        }
    }

    static <T> List<T> getSnapshot(Collection<T> src) {
        List<T> snapshot = new ArrayList<T>(src.size());
        for (T x : src) {
            snapshot.add(x);
        }
        return snapshot;
    }

}
