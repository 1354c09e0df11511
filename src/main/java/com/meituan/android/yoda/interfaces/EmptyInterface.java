package com.meituan.android.yoda.interfaces;

/**
 * Marks the wrappers the SDK installs, so it can tell them apart.
 */
public interface EmptyInterface {
}
