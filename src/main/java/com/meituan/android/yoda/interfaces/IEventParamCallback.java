package com.meituan.android.yoda.interfaces;

/**
 * An event carrying one value.
 */
public interface IEventParamCallback<T> {
    void onEvent(T param);
}
