/*
 * Deprecated download callback that reports success with a URL model, progress per bundle, or
 * failure with a code.
 */
package com.meituan.android.mrn.update;

@Deprecated
public interface MRNBundleDownloadCallback {
    void onSuccess(MRNUrlModel urlModel);

    void onProgress(String bundleName, Integer oldDownloadProgress, Integer newDownloadProgress);

    void onFailure(Throwable throwable, int errorCode);
}
