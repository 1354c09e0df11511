package com.meituan.android.mrn.config;

/**
 * Facts about the host app that the SDK reads. AbstractAppProvider supplies defaults for tag use,
 * the internal flag, build number, device id and network status.
 */
public interface IAppProvider {

    /**
     * 应用的产品id
     *
     * @return
     */
    int getAppId();

    /**
     * 前缀
     *
     * @return
     */
    String getPrefix();

    /**
     * 获取app名字
     *
     * @return
     */
    String getAppName();

    /**
     * Name and token pairs for performance reporting; the Debug pair is kept apart from the
     * regular one.
     */
    String getPerfDebugAppName();

    String getPerfDebugAppToken();

    String getPerfAppName();

    String getPerfAppToken();

    /**
     * 获取版本
     *
     * @return
     */
    String getVersionName();

    /**
     * 获取版本号
     *
     * @return
     */
    int getVersionCode();

    /**
     * 获取渠道
     *
     * @return
     */
    String getChannel();

    /**
     * mrn sdk 版本
     *
     * @return
     */
    String getMRNVersion();

    /**
     * 获取uuid
     *
     * @return
     */
    String getUUID();

    /**
     * 是否使用tag
     *
     * @return
     */
    boolean useTag();

    /**
     * 是否是内部app
     *
     * @return
     */
    boolean isInternalApp();

    /**
     * 查询BuildNumber
     *
     * @return
     */
    String getBuildNumber();

    /**
     * 获取设备id
     *
     * @return
     */
    String getDeviceId();

    /**
     * 获取网络状态
     *
     * @return
     */
    String getNetworkStatus();

    /**
     * 获取knb 地址
     *
     * @return
     */
    String getKnbWebUrl();

}
