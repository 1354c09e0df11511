/*
 * Resolves the update provider: the one set on MRNStrategyManager if present, otherwise a lazily
 * created default whose query map is null.
 */
package com.meituan.android.mrn.config;

import java.util.Map;

public class UpdateProvider {

    private UpdateProvider() {}

    private static volatile DefaultUpdateProvider updateProvider;

    public static IMRNUpdateProvider instance() {
        if (MRNStrategyManager.sharedInstance().getUpdateProvider() != null) {
            return MRNStrategyManager.sharedInstance().getUpdateProvider();
        }
        // The lock makes concurrent first calls share one default instance.
        synchronized (IMRNUpdateProvider.class) {
            if (updateProvider == null) {
                updateProvider = new DefaultUpdateProvider();
            }
            return updateProvider;
        }
    }

    private static class DefaultUpdateProvider implements IMRNUpdateProvider {

        @Override
        public Map<String, String> getQueryMap() {
            return null;
        }
    }

}
