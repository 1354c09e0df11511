/*
 * Supplies the install directory, a per-bundle download decision and the download timeout.
 */
package com.meituan.android.mrn.update;

import java.io.File;

public interface BundleInstallConfig {

    /** 返回组件包安装目录。*/
    File getInstallDirectory();

    /** 判断给定组件包、版本的更新包是否需要下载。*/
    boolean needDownload(String bundleId, String bundleVersion, boolean metaType);

    /**
     * Bundle JS文件下载超时时间
     */
    int getDownloadTimeout();

}
