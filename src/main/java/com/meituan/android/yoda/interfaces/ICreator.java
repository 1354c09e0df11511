package com.meituan.android.yoda.interfaces;

/**
 * Makes a target on demand and names it by tag and verification type.
 */
public interface ICreator<T> {
    T getTarget();

    String getTag();

    int getType();
}
