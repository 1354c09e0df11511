package com.meituan.android.mrn.update;

import java.io.File;

/**
 * MRN下载监听
 */
@Deprecated
public interface MRNDownloadListener {
    /**
     * mrn包开始下载
     *
     * @param bundleName    包名
     * @param bundleVersion 包版本
     * @param url           包下载url
     */
    @Deprecated
    void onStartDownload(String bundleName, String bundleVersion, String url);

    /**
     * mrn包下载成功
     *
     * @param bundleName     包名
     * @param bundleVersion  包版本
     * @param downloadedFile 下载文件目标位置
     * @param zip0Md5        包zip0Md5
     */
    @Deprecated
    void onDownloadSuccess(String bundleName, String bundleVersion, File downloadedFile, String zip0Md5, MRNUrlModel mrnUrlModel);

    /**
     * mrn包下载失败
     *
     * @param bundleName    包名
     * @param bundleVersion 包版本
     * @param cause         异常信息
     */
    @Deprecated
    void onDownloadFail(String bundleName, String bundleVersion, String cause, MRNUrlModel mrnUrlModel);

    /**
     * mrn包解压成功
     *
     * @param bundleName    包名
     * @param bundleVersion 包版本
     * @param targetFile    目标文件位置
     */
    @Deprecated
    void unZipSuccess(String bundleName, String bundleVersion, File targetFile);

    /**
     * mrn包解压失败
     *
     * @param bundleName    包名
     * @param bundleVersion 包版本
     * @param cause         异常信息
     */
    @Deprecated
    void unZipFail(String bundleName, String bundleVersion, String cause);
}
