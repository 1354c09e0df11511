/*
 * Gets a usable MRNBundle for one bundle name and reports the result through
 * OnBundleLoadFinishListener. fetchBundle either asks MRNUpdater for an update at once, or first
 * tries the locally installed bundle and requests an update only when it or its dependencies fail
 * validation. Updates report back through blockListener, which installs the unzipped bundle if
 * needed, validates it and notifies the listener. Only unzip success and unzip failure lead to a
 * listener call; start and download events are ignored.
 */
package com.meituan.android.mrn.engine;

import android.text.TextUtils;

import com.meituan.android.mrn.update.MRNDownloadListener;
import com.meituan.android.mrn.update.MRNUpdater;
import com.meituan.android.mrn.update.MRNUrlModel;

import java.io.File;

public class MRNDelegateBundleProvider {

    private String bundleName;
    private OnBundleLoadFinishListener listener;
    private MRNDownloadListener blockListener = new MRNDownloadListener() {
        @Override
        public void unZipSuccess(final String name, String version, File location) {
            // The bundle is installed from location/name_version only when the manager does not
            // already know that version, so name "foo" and version "1.0" read the directory
            // "foo_1.0". The bundle is then looked up again, so either way it comes from the
            // manager.
            if (MRNBundleManager.sharedInstance().getBundle(name, version) == null) {
                File file = new File(location, name + "_" + version);
                MRNBundleManager.sharedInstance().installBundleFromFile(file);
            }
            MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
            if (MRNBundleUtils.checkBundleAndDependency(bundle)) {
                // isFirstLoad is true only on this update path.
                listener.onFetchBundleSuc(bundle, true);
            } else {
                listener.onFetchBundleFail("check bundle fail");
            }
        }

        @Override
        public void onDownloadSuccess(String name, String version, File location, String url, MRNUrlModel urlModel) {

        }

        @Override
        public void onDownloadFail(String name, String version, String url, MRNUrlModel urlModel) {

        }

        @Override
        public void onStartDownload(String name, String version, String url) {

        }

        @Override
        public void unZipFail(String name, String version, String error) {
            listener.onFetchBundleFail("unZipFail " + name);
        }
    };

    public MRNDelegateBundleProvider(String bundleName, OnBundleLoadFinishListener listener) {
        this.bundleName = bundleName;
        this.listener = listener;
    }

    /**
     * A null listener makes this a no-op, because every outcome is reported through it.
     */
    public void fetchBundle(boolean needUpdate) {
        if (listener == null) {
            return;
        }

        if (TextUtils.isEmpty(bundleName)) {
            listener.onFetchBundleFail("bundleName is empty");
            return;
        }

        MRNBundleManager mrnBundleManager = MRNBundleManager.sharedInstance();
        if (needUpdate) {
            MRNUpdater.getShareInstance().updateSingleBundle(
                    bundleName,
                    true,
                    blockListener
            );
        } else {
            MRNBundle bundle = mrnBundleManager.getBundle(bundleName);
            if (MRNBundleUtils.checkBundleAndDependency(bundle)) {
                // A locally valid bundle is returned with isFirstLoad false, and no update request
                // is made.
                listener.onFetchBundleSuc(bundle, false);
            } else {
                MRNUpdater.getShareInstance().updateSingleBundle(
                        bundleName,
                        false,
                        blockListener
                );
            }
        }

    }

    public interface OnBundleLoadFinishListener {
        void onFetchBundleFail(String message);

        void onFetchBundleSuc(MRNBundle bundle, boolean isFirstLoad);
    }
}
