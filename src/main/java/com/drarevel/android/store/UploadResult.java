/*
 * Result handed to onSuccess; COS uploads use the URL-only constructor, which leaves fileId null.
 */
package com.drarevel.android.store;

/**
 * 上传结果
 *
 */
public class UploadResult {
    // 文件id，如果是cos为空
    public final String fileId;
    // 文件链接
    public final String url;

    public UploadResult(String fileId, String url) {
        this.fileId = fileId;
        this.url = url;
    }

    public UploadResult(String url) {
        this(null, url);
    }
}
