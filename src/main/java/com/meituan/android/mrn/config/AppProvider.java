/*
 * Resolves the app provider: the one set on MRNStrategyManager wins, otherwise the AppProviderImpl
 * singleton is returned.
 */
package com.meituan.android.mrn.config;

import com.meituan.android.mrn.engine.AppProviderImpl;

public final class AppProvider {

    private AppProvider() {}

    public static IAppProvider instance() {
        if (MRNStrategyManager.sharedInstance().getAppProvider() != null) {
            return MRNStrategyManager.sharedInstance().getAppProvider();
        }
        return AppProviderImpl.instance();
    }
}
