/*
 * Keeps one process-wide pool of MRNInstance objects and looks instances up by bundle name, state,
 * bundle, or id. Every access locks the same priority queue, which is ordered by lastestUsedTime.
 * Each lookup scans the queue and returns the first instance that passes its test, or null if none
 * does. createInstance adds instances to the pool, the two removeInstance overloads drop them, and
 * getQueue hands out a copy that callers can scan without the lock.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.meituan.android.mrn.monitor.MRNLogan;

import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.Queue;

public class MRNInstancePool {
    private static final String TAG = MRNInstancePool.class.getSimpleName();
    /**
     * volatile lets the double-checked lazy creation in getPool publish a fully built pool to
     * other threads.
     */
    private static volatile MRNInstancePool sInstance;

    /**
     * Shared state for every method. Each read or write holds this queue's monitor.
     */
    private final Queue<MRNInstance> mInstancePool = new PriorityQueue<MRNInstance>(4, new Comparator<MRNInstance>() {
        @Override
        public int compare(MRNInstance i1, MRNInstance i2) {
            // Sorts in ascending order, so the least recently used instance is at the head. For
            // example, times 100 and 250 give -150, so the instance with time 100 comes first.
            return (int)(i1.lastestUsedTime - i2.lastestUsedTime); //按lastestUsedTime升序排列
        }
    });

    private MRNInstancePool() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a pool.
     */
    public static MRNInstancePool getPool() {
        if (sInstance == null) {
            synchronized (MRNInstancePool.class) {
                if (sInstance == null) {
                    sInstance = new MRNInstancePool();
                }
            }
        }
        return sInstance;
    }

    public Queue<MRNInstance> getQueue() {
        synchronized (mInstancePool) {
            // The PriorityQueue copy constructor keeps the pool's comparator. Adding to or
            // removing from the copy leaves the pool unchanged, but the instances in it are the
            // same shared objects.
            Queue<MRNInstance> ret = new PriorityQueue<>(mInstancePool);
            return ret; //返回一个拷贝
        }
    }


    public MRNInstance getInstance(String bundleName) {
        MRNLogan.logan(TAG, "getInstance:(name:" + bundleName + ")");
        synchronized (mInstancePool) {
            // The scan follows the queue's iteration order, so the first match returned is not
            // necessarily the head.
            for (MRNInstance instance : mInstancePool) {
                //使用的是同一个bundle name, instance是可用的,并且MRNInstance并没有出错; 或者ReactInstanceManager还没有创建
                if (instance != null && instance.currentBundleName != null
                        && TextUtils.equals(instance.currentBundleName, bundleName)
                        && instance.getReactInstanceManager() != null
                        && instance.instanceState != MRNInstanceState.ERROR
                        || instance.getReactInstanceManager() == null) {
                    // An instance is returned if it has this bundle name, has a
                    // ReactInstanceManager, and is not in the ERROR state. Because && binds
                    // tighter than ||, any instance whose ReactInstanceManager is null is also
                    // returned, whatever its name.
                    MRNLogan.logan(TAG, "getInstance:(return " + instance + ")");
                    return instance;
                }
            }
        }
        return null;
    }

    public MRNInstance getEmptyInstance() {
        MRNLogan.logan(TAG, "getEmptyInstance:");

        synchronized (mInstancePool) {
            for (MRNInstance instance : mInstancePool) {
                // "Empty" means no bundle is currently loaded but a ReactInstanceManager already
                // exists.
                if (instance != null && instance.currentBundleName == null && instance.getReactInstanceManager() != null) {
                    MRNLogan.logan(TAG, "getEmptyInstance:(return " + instance + ")");
                    return instance;
                }
            }
        }

        return null;
    }

    public MRNInstance getReadyInstance() {
        MRNLogan.logan(TAG, "getReadyInstance");

        synchronized (mInstancePool) {
            for (MRNInstance instance : mInstancePool) {
                if (instance != null && instance.getReactInstanceManager() != null) {
                    // Only READY counts here. DIRTY and USED instances are skipped even when they
                    // have a manager.
                    if (instance.instanceState == MRNInstanceState.READY) {
                        MRNLogan.logan(TAG, "getReadyInstance:(return " + instance + ")");
                        return instance;
                    }
                }
            }
        }

        return null;
    }


    public MRNInstance getDirtyInstance(String bundleName) {
        MRNLogan.logan(TAG, "getDirtyInstance:(name:" + bundleName + ")");

        synchronized (mInstancePool) {
            for (MRNInstance instance : mInstancePool) {
                if (instance != null && instance.bundle != null) {
                    //该bundle正在使用且处于READY、DIRTY或USED状态的instance
                    if (TextUtils.equals(instance.bundle.name, bundleName)) {
                        // Both the assigned bundle's name and currentBundleName must equal
                        // bundleName.
                        if (TextUtils.equals(instance.currentBundleName, bundleName)
                                && instance.getReactInstanceManager() != null
                                && (instance.instanceState == MRNInstanceState.READY || instance.instanceState == MRNInstanceState.DIRTY
                                || instance.instanceState == MRNInstanceState.USED)) {
                            MRNLogan.logan(TAG, "getDirtyInstance:(name:" + bundleName + "return " + instance + ")");
                            return instance;
                        }
                    }
                }
            }
        }

        return null;
    }

    public MRNInstance createInstance() {
        MRNInstance ret;

        MRNLogan.logan(TAG, "createInstance");

        synchronized (mInstancePool) {
            ret = new MRNInstance();
            // The new instance's place in the queue follows its lastestUsedTime at the moment it
            // is added.
            mInstancePool.add(ret);
            MRNLogan.logan(TAG, "createInstance:(return " + ret + ")");
        }

        return ret;
    }

    public void removeInstance(MRNInstance instance) {
        if (instance == null) {
            return;
        }

        synchronized (mInstancePool) {
            Iterator<MRNInstance> iterator = mInstancePool.iterator();
            while (iterator.hasNext()) {
                // Matches by reference, not equals, and removes at most one entry.
                if (iterator.next() == instance) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public void removeInstance(MRNBundle bundle) {
        if (bundle == null) {
            return;
        }

        synchronized (mInstancePool) {
            Iterator<MRNInstance> iterator = mInstancePool.iterator();
            while (iterator.hasNext()) {
                MRNInstance instance = iterator.next();
                if (instance == null || instance.bundle == null) {
                    continue;
                }
                // Matches with MRNBundle.equals. The break means only the first matching instance
                // is removed, even if several share the bundle.
                if (instance.bundle.equals(bundle)) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    public MRNInstance getInstanceByBundle(MRNBundle bundle) {
        // A bundle without both a name and a version never matches any instance.
        if (bundle == null || TextUtils.isEmpty(bundle.name) || TextUtils.isEmpty(bundle.version)) {
            return null;
        }

        synchronized (mInstancePool) {
            for (MRNInstance instance : mInstancePool) {
                if (instance == null) {
                    continue;
                }
                if (instance.bundle == null) {
                    continue;
                }
                // Both name and version must match, so an instance holding another version of the
                // same bundle is not returned.
                if (TextUtils.equals(bundle.name, instance.bundle.name)
                        && TextUtils.equals(bundle.version, instance.bundle.version)) {
                    return instance;
                }
            }
        }

        return null;
    }

    public MRNInstance getInstanceById(String id) {
        // A null or empty id returns null without scanning the pool.
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        synchronized (mInstancePool) {
            for (MRNInstance instance : mInstancePool) {
                if (instance != null && TextUtils.equals(instance.getId(), id)) {
                    return instance;
                }
            }
        }

        return null;
    }
}
