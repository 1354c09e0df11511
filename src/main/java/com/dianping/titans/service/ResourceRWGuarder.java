/*
 * Guards cache files by key with non-blocking flags under one shared lock. Readers are counted per
 * key, and a writer is marked by the key's presence in sWriteFlag. A call that gets false must
 * skip or retry, since nothing waits.
 */
package com.dianping.titans.service;

import com.sankuai.meituan.android.knb.KNBWebManager;

import java.util.HashMap;

/* package */final class ResourceRWGuarder {

    /*
     * 此类作用： 1、避免写操作之间冲突
     * 2、避免写与读冲突
     * 3、因为读/写锁粒度是离线包文件和缓存文件，所以不同空间的读操作无锁竞争
     *
     */

    private final static Object sRWCheckLock = new Object();

    private final static HashMap<String, Integer> sReadFlag = new HashMap<>();
    private final static HashMap<String, Boolean> sWriteFlag = new HashMap<>();

    /**
     * Refused while the key is being written. Example: count 2, a release gives 1, and another
     * release gives 0 and drops the key; an extra release throws in debug builds and clamps to 0
     * otherwise.
     */
    static boolean checkAndSetRead(String key, boolean add) {
        synchronized (sRWCheckLock) {
            if (sWriteFlag.containsKey(key)) {
                return false;
            }
            Integer read = sReadFlag.get(key);
            if (read == null) {
                read = 0;
            }
            if (add) {
                sReadFlag.put(key, ++read);
            } else {
                if (--read < 0) {
                    if (KNBWebManager.isDebug()) {
                        throw new RuntimeException("incorrectly read state: " + key);
                    }
                    read = 0;
                }
                if (read == 0) {
                    sReadFlag.remove(key);
                } else {
                    sReadFlag.put(key, read);
                }
            }
            return true;
        }
    }

    /**
     * Fails while any reader holds the key, or when the current write state differs from set;
     * otherwise it stores value. Acquire passes (false, true) and release passes (true, false).
     */
    static boolean checkAndSetWrite(String key, boolean set, boolean value) {
        synchronized (sRWCheckLock) {
            Integer read = sReadFlag.get(key);
            if (read != null && read > 0) {
                return false;
            }
            Boolean write = sWriteFlag.containsKey(key);
            if (set != write) {
                return false;
            }
            if (value) {
                sWriteFlag.put(key, null);
            } else {
                sWriteFlag.remove(key);
            }
            return true;
        }
    }

    private ResourceRWGuarder() {
    }

}
