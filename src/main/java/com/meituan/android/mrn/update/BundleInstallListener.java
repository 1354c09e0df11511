/*
 * Defines start, fail and success callbacks for bundle installation, each taking an event with
 * bundle name, version and install type. The success event adds the install directory plus
 * download start time, duration and byte count. The fail event adds the error. All constructor-set
 * fields are final, so events cannot change after creation.
 */
package com.meituan.android.mrn.update;

import java.io.File;

/** 组件包安装过程的事件广播接口。*/
public interface BundleInstallListener {

    /** 组件包即将开始下载。*/
    void onBundleInstallStart(BundleInstallStartEvent event);

    /** 组件包安装失败。*/
    void onBundleInstallFail(BundleInstallFailEvent event);

    /** 组件包安装成功。*/
    void onBundleInstallSuccess(BundleInstallSuccessEvent event);

    /**
     * installType tells listeners which source was chosen: LEGACY, DIFF or WHOLE, as Bundle.getUrl
     * selects.
     */
    class BundleInstallStartEvent {
        public final String bundleName;
        public final String bundleVersion;
        public final BundleInstallType installType;
        public BundleInstallStartEvent(String bundleName, String bundleVersion, BundleInstallType installType) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.installType = installType;
        }
    }

    class BundleInstallSuccessEvent {
        public final String bundleName;
        public final String bundleVersion;
        public final File bundleDir;
        public final BundleInstallType installType;
        public final long startDownloadTime;
        public final int responseTime;
        public final int responseBytes;
        public BundleInstallSuccessEvent(String bundleName,
                                         String bundleVersion,
                                         File bundleDir,
                                         BundleInstallType installType,
                                         long startDownloadTime,
                                         int responseTime,
                                         int responseBytes) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.bundleDir = bundleDir;
            this.installType = installType;
            this.startDownloadTime = startDownloadTime;
            this.responseTime = responseTime;
            this.responseBytes = responseBytes;
        }
    }

    class BundleInstallFailEvent {
        public final String bundleName;
        public final String bundleVersion;
        public final BundleInstallFailError error;
        public final BundleInstallType installType;
        /**
         * These public, non-final fields are not set by the constructor, so they stay null or
         * false until a caller assigns them.
         */
        @Deprecated
        public Bundle bundle;
        @Deprecated
        public boolean bringToFront;
        @Deprecated
        public BundleInstallListener listener;
        public BundleInstallFailEvent(String bundleName, String bundleVersion,
                                      BundleInstallFailError error, BundleInstallType installType) {
            this.bundleName = bundleName;
            this.bundleVersion = bundleVersion;
            this.error = error;
            this.installType = installType;
        }
    }

}
