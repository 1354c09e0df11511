/*
 * Turns the bundle service callback into a timed success report. The first progress event stamps
 * startTime, each event keeps the latest total size, and onSuccess passes both with elapsed
 * milliseconds. Without progress events both stay -1.
 */
package com.meituan.android.mrn.update;

import com.sankuai.meituan.bundle.service.BundleServiceManager;

import java.io.File;

public abstract class BundleInstallBaseCallback extends BundleServiceManager.BundleCallback {

    private int totalBytes = -1;
    private long startTime = -1;

    @Override
    public void onSuccess(File file) {
        onBundleInstallSuccess(file, startTime, (int) (System.currentTimeMillis() - startTime), totalBytes);
    }

    @Override
    public void onProgress(int transferred, long total, long totalSize) {
        // The long size is narrowed to int, so sizes above Integer.MAX_VALUE wrap.
        this.totalBytes = (int) totalSize;
        if (startTime == -1) {
            startTime = System.currentTimeMillis();
        }
    }

    public abstract void onBundleInstallSuccess(File bundleDir, long startDownloadTime, int responseTime, int responseBytes);


}
