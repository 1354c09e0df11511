// Stand-in for the shared object pool's factory (com.sankuai.movie.cachepool).
package com.sankuai.movie.cachepool;

public interface IPoolableObjectFactory<T> {
    T makeObject();

    void destroyObject(T obj);

    T passivateObject(T obj);

    T activateObject(T obj);
}
