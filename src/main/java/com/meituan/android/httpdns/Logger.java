/*
 * Logging hook; DEFAULT is a no-op that discards every message.
 */
package com.meituan.android.httpdns;

public interface Logger {
    void log(String msg);

    Logger DEFAULT = new Logger() {
        @Override
        public void log(String msg) {
        }
    };
}
