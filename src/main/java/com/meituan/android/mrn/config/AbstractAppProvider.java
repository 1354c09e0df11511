/*
 * Partial IAppProvider with defaults: tags are used unless FlavorUtil reports the common flavor,
 * the app is never internal, and build number, device id and network status are null.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.utils.FlavorUtil;

public abstract class AbstractAppProvider implements IAppProvider {

    @Override
    public boolean useTag() {
        return FlavorUtil.getFlavor() != FlavorUtil.Flavor.common;
    }

    @Override
    public boolean isInternalApp() {
        return false;
    }

    @Override
    public String getBuildNumber() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getNetworkStatus() {
        return null;
    }


}
