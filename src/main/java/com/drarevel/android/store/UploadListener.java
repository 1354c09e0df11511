/*
 * Callbacks an upload task reports to; COS tasks deliver them through a Handler.
 */
package com.drarevel.android.store;

/**
 * 上传监听器
 *
 */

public interface UploadListener {
    void onStateChanged(UploadTask.State state);

    void onProgress(long progress, long max);

    void onSuccess(UploadResult result);

    void onFailed(Exception exception);
}
