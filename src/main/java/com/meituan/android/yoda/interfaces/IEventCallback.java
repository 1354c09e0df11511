package com.meituan.android.yoda.interfaces;

/**
 * An event without data.
 */
public interface IEventCallback {
    void onEvent();
}
