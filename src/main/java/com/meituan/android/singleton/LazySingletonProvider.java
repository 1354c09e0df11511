package com.meituan.android.singleton;

/**
 * Hands one instance, created on the first get.
 */
public abstract class LazySingletonProvider<T> {

    private volatile T instance;

    protected abstract T createInstance();

    public final T get() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = createInstance();
                }
            }
        }
        return instance;
    }
}
