package com.dianping.dataservice.mapi;

/**
 * Holds the provider that the default mapi service asks for its headers.
 */
public class MApiServiceConfig {
    private static MApiServiceProvider provider;

    public static void config(MApiServiceProvider serviceProvider) {
        provider = serviceProvider;
    }

    public static MApiServiceProvider getProvider() {
        return provider;
    }
}
