/*
 * Stand-in for KNB's upload callback: the uploaded file's address, or why the upload failed.
 */
package com.sankuai.meituan.android.knb.upload;

public interface OnUploadFileCompleted {
    void onSuccess(String filePath, String url, String venusToken, int isImg);

    void onError(String errMsg, int errorCode, int serverStatusCode);
}
