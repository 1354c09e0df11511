/*
 * Synchronized pool holding a list of idle objects. borrowObject hands one out, creating it when
 * the list is empty, then tops the list back up to the core size. repayObject resets and keeps a
 * returned object while fewer than the maximum are idle, and otherwise passes it to onDestroy.
 */
package com.drarevel.android.analyse;

import java.util.LinkedList;

class ObjectPool<T> {
    private final int mCoreSize;
    private final int mMaxSize;
    private LinkedList<T> objects;
    private ObjectFactory<T> mObjectFactory;

    /**
     * @param factory  对象创建工厂
     * @param coreSize 初始创建池内对象个数
     * @param maxSize  池内维持对象的最大数目
     */
    public ObjectPool(ObjectFactory<T> factory, int coreSize, int maxSize) {
        if (factory == null) {
            throw new IllegalArgumentException("ObjectFactory can not be NULL!");
        }
        mObjectFactory = factory;
        // Negative sizes are clamped to 0 first, and a coreSize above maxSize is then rejected.
        mCoreSize = coreSize < 0 ? 0 : coreSize;
        mMaxSize = maxSize < 0 ? 0 : maxSize;
        if (mCoreSize > mMaxSize) {
            throw new IllegalArgumentException("coreSize can not be more than maxSize!");
        }

        objects = new LinkedList<>();

        addObjects(mCoreSize);
    }

    public ObjectPool(ObjectFactory<T> factory) {
        this(factory, 1, 5);
    }

    private synchronized void addObjects(int amount) {
        if (amount <= 0) {
            return;
        }
        for (int i = 0; i < amount; i++) {
            objects.add(mObjectFactory.createObject());
        }
    }

    public synchronized T borrowObject() {
        T object = null;
        try {
            // Example with the defaults 1 and 5: the single idle object is polled, the list is
            // empty, and one new object is created to bring it back to 1. With 3 idle, the list
            // drops to 2 and the top-up amount of -1 is ignored.
            object = objects.size() > 0 ? objects.poll() : mObjectFactory.createObject();
            addObjects(mCoreSize - objects.size());
        } catch (Exception e) {

        }
        return object;
    }

    public synchronized void repayObject(T object) {
        if (objects.size() < mMaxSize) {
            mObjectFactory.resetObject(object);
            objects.add(object);
        } else {
            mObjectFactory.onDestroy(object);
        }
    }
}
