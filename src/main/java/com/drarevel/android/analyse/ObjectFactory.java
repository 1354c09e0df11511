/*
 * Hooks ObjectPool calls to create objects, clear returned ones and discard surplus ones.
 */
package com.drarevel.android.analyse;

interface ObjectFactory<T> {
    T createObject();
    T resetObject(T obj);
    void onDestroy(T obj);
}
