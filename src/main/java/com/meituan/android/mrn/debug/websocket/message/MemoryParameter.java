package com.meituan.android.mrn.debug.websocket.message;

/**
 * The memory the app's Java heap uses, in MB.
 */
public class MemoryParameter {

    public String getValue() {
        Runtime runtime = Runtime.getRuntime();
        return String.valueOf((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024));
    }
}
