// Stand-in for the shared object pool (com.sankuai.movie.cachepool.ObjectPool): keeps up to maxIdle
// returned objects for reuse; borrowing makes a new one when none is idle.
package com.sankuai.movie.cachepool;

import java.util.ArrayDeque;

public class ObjectPool<T> {
    private final IPoolableObjectFactory<T> factory;
    private final int maxIdle;
    private final ArrayDeque<T> idle = new ArrayDeque<>();

    public ObjectPool(IPoolableObjectFactory<T> factory, int maxIdle, int initialSize) {
        this.factory = factory;
        this.maxIdle = maxIdle;
        for (int i = 0; i < Math.min(initialSize, maxIdle); i++) {
            idle.push(factory.makeObject());
        }
    }

    public synchronized T borrowObject() {
        T obj = idle.poll();
        return factory.activateObject(obj != null ? obj : factory.makeObject());
    }

    public synchronized void returnObject(T obj) {
        if (obj == null) {
            return;
        }
        if (idle.size() < maxIdle) {
            idle.push(factory.passivateObject(obj));
        } else {
            factory.destroyObject(obj);
        }
    }

    public synchronized void clear() {
        for (T obj : idle) {
            factory.destroyObject(obj);
        }
        idle.clear();
    }
}
