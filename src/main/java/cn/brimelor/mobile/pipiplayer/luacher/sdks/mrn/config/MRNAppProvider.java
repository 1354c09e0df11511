/*
 * Supplies the app identity that the MRN config layer asks for through IAppProvider. Channel,
 * device id, UUID, version name, version code and network state are read from BaseConfig on every
 * call, so they follow whatever BaseConfig holds at that moment. Every other value, including the
 * app id, the names, the perf tokens and the scheme prefixes, is a fixed constant.
 */
package cn.brimelor.mobile.pipiplayer.luacher.sdks.mrn.config;

import cn.brimelor.mobile.pipiplayer.config.BaseConfig;

import com.meituan.android.mrn.config.IAppProvider;

/**
 * 猫眼影视的 MRNAppProvider
 */
public class MRNAppProvider implements IAppProvider {

    private static final int DRAREVEL_APP_ID = 12;

    // 是否是美团 app 的 flag
    @Override
    public boolean useTag() {
        return false;
    }

    @Override
    public String getChannel() {
        // Read from BaseConfig at call time rather than cached, so a channel set after this
        // provider is created is still reported.
        return BaseConfig.channel;
    }

    @Override
    public int getAppId() {
        return DRAREVEL_APP_ID;
    }

    @Override
    public String getAppName() {
        return "movie";
    }

    @Override
    public String getDeviceId() {
        return BaseConfig.deviceId;
    }

    @Override
    public String getUUID() {
        return BaseConfig.uuid;
    }

    @Override
    public String getVersionName() {
        return BaseConfig.versionName;
    }

    @Override
    public int getVersionCode() {
        return BaseConfig.versionCode;
    }

    @Override
    public String getNetworkStatus() {
        return BaseConfig.getNetwork();
    }

    @Override
    public String getMRNVersion() {
        return "1.20.20";
    }

    @Override
    public String getBuildNumber() {
        return "";
    }

    @Override
    public String getPerfAppName() {
        return "drarevel";
    }

    @Override
    public String getPerfDebugAppName() {
        return "drarevel_test";
    }

    @Override
    public String getPerfAppToken() {
        return "PERF_APP_TOKEN_PLACEHOLDER";
    }

    @Override
    public String getPerfDebugAppToken() {
        return "PERF_DEBUG_APP_TOKEN_PLACEHOLDER";
    }

    /**
     * 是否是内部 app
     */
    @Override
    public boolean isInternalApp() {
        return false;
    }

    @Override
    public String getPrefix() {
        return "meituanmovie://www.meituan.com";
    }

    /**
     * 打开网页的 scheme 前缀
     */
    @Override
    public String getKnbWebUrl() {
        // Ends with the url query key and an equals sign, so callers append the target address
        // directly to form a complete open-web link.
        return "meituanmovie://www.meituan.com/web?url=";
    }
}
