/*
 * An upload started with execute, which reports progress through the listener's State values.
 */
package com.drarevel.android.store;

/**
 * 上传任务
 *
 */

public interface UploadTask {
    void execute(UploadListener listener);

    enum State {
        START, FAILED, UPLOADING, CANCELED, UNKNOWN, COMPLETED,
    }
}
