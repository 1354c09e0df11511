/*
 * Static holder for a NVNetworkService provider: setNVNetworkProvider registers it, and
 * getInstance delegates to it, returning null until one is set.
 */
package com.meituan.android.singleton;

import com.dianping.nvnetwork.NVNetworkService;

public class NVNetworkServiceSingleton {

    private static LazySingletonProvider<NVNetworkService> apiNVNetworkProvider;

    public static void setNVNetworkProvider(LazySingletonProvider<NVNetworkService> provider) {
        apiNVNetworkProvider = provider;
    }

    public static NVNetworkService getInstance() {
        // Copied to a local so a concurrent reset cannot null it between the check and get().
        LazySingletonProvider<NVNetworkService> provider = apiNVNetworkProvider;
        if (provider == null) {
            return null;
        }
        return provider.get();
    }

}
