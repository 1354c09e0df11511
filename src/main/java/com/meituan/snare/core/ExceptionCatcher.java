package com.meituan.snare.core;

/**
 * Catches one kind of crash (Java, native) and tells its listener.
 */
public interface ExceptionCatcher {
    void register(ExceptionListener listener);

    void unregister(ExceptionListener listener);
}
