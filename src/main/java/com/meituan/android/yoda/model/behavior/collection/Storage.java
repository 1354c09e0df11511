package com.meituan.android.yoda.model.behavior.collection;

/**
 * Collected behaviour entries; an entry can take in a later one of its kind.
 */
public final class Storage {
    private Storage() {
    }

    public interface Combine<T> {
        void combine(T other);
    }
}
