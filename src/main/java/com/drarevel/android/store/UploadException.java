/*
 * Upload failure that can carry a numeric code; the two-argument constructor leaves code at 0.
 */
package com.drarevel.android.store;

import com.tencent.qcloud.core.common.QCloudClientException;

/**
 * 上传异常
 *
 */

public class UploadException extends QCloudClientException {
    public int code;

    public UploadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public UploadException(String message, Throwable cause) {
        super(message, cause);
    }
}
