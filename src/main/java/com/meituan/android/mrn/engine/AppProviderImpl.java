/*
 * Answers the IAppProvider contract with fixed values: numeric getters return 0, flags return
 * false and most string getters return null. The build number is an empty string and the MRN
 * version is a constant. instance() hands out one lazily created object.
 */
package com.meituan.android.mrn.engine;

import com.meituan.android.mrn.config.IAppProvider;

public class AppProviderImpl implements IAppProvider {

    private static volatile AppProviderImpl commonAppProvider;

    /**
     * The whole method is synchronized, so the null check and the creation happen as one step and
     * concurrent first callers share one instance.
     */
    public synchronized static AppProviderImpl instance() {
        if (commonAppProvider == null) {
            commonAppProvider = new AppProviderImpl();
        }
        return commonAppProvider;
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public boolean isInternalApp() {
        return false;
    }

    @Override
    public String getPrefix() {
        return null;
    }

    @Override
    public String getUUID() {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getKnbWebUrl() {
        return null;
    }

    @Override
    public String getNetworkStatus() {
        return null;
    }

    @Override
    public String getPerfAppName() {
        return null;
    }

    @Override
    public String getPerfAppToken() {
        return null;
    }

    @Override
    public boolean useTag() {
        return false;
    }

    @Override
    public String getPerfDebugAppName() {
        return null;
    }

    @Override
    public String getPerfDebugAppToken() {
        return null;
    }

    /**
     * Unlike the other string getters, this returns an empty string rather than null, so callers
     * can concatenate or compare it without a null check.
     */
    @Override
    public String getBuildNumber() {
        return "";
    }

    @Override
    public String getMRNVersion() {
        return "1.20.20";
    }
}
