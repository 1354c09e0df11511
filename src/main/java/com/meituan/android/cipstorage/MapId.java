/*
 * Identifies one MMKV store by its channel name and by the config's isStorage and isUserRelated
 * flags, and records when the store was last used.
 */
package com.meituan.android.cipstorage;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

class MapId {

    /**
     * Starts at construction time. It uses uptimeMillis, which does not count deep sleep.
     */
    private final AtomicLong ctime = new AtomicLong(SystemClock.uptimeMillis());
    final String channel;
    final CIPStorageConfig config;

    MapId(String channel, CIPStorageConfig config) {
        this.channel = channel;
        this.config = config;
    }

    void updateTime() {
        ctime.set(SystemClock.uptimeMillis());
    }

    long getTime() {
        return ctime.get();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MapId)) {
            return false;
        }
        MapId that = (MapId) o;
        // Equality ignores every other config field and the timestamp, so two MapIds with the same
        // channel and flags share a holder even when their config objects differ.
        return that.channel.equals(this.channel) && that.config.isStorage == this.config.isStorage && that.config.isUserRelated == this.config.isUserRelated;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. For example, channel "a" with
        // isStorage true and isUserRelated false gives 17*31+97=624, then 624*31+1=19345, then
        // 19345*31+0=599695.
        int hashcode = 17; // prime number
        hashcode = 31 * hashcode + channel.hashCode();
        hashcode = 31 * hashcode + (config.isStorage ? 1 : 0);
        hashcode = 31 * hashcode + (config.isUserRelated ? 1 : 0);
        return hashcode;
    }

}
