package com.meituan.android.cipstorage;

/**
 * Turns a stored object into text and back.
 */
public interface ICIPSerializer<T> {
    String serializeAsString(T object);

    T deserializeFromString(String text);
}
