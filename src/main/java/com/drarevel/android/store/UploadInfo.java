/*
 * Describes the local file to upload: its path and its size.
 */
package com.drarevel.android.store;

/**
 * 需要上传的文件实体
 */

public class UploadInfo {
    public final String filePath;
    public long fileSize;

    public UploadInfo(String filePath, long fileSize) {
        this.filePath = filePath;
        this.fileSize = fileSize;
    }
}
