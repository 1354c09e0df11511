/*
 * Process-wide registry that maps a network service type to a provider. Callers register providers
 * through the chainable addNetWorkService and later ask getNetWorkService, which asks the matching
 * provider for a service on every lookup.
 */
package com.meituan.passport;

import com.meituan.passport.service.INetWorkService;
import com.meituan.passport.service.NetWorkServiceProvider;
import com.meituan.passport.service.NetWorkServiceType;

import java.util.HashMap;
import java.util.Map;

public class PassportServiceConfig {

    private static PassportServiceConfig instance;

    private Map<NetWorkServiceType, NetWorkServiceProvider> serviceProviderMap;

    public static PassportServiceConfig getInstance() {
        if (instance == null) {
            instance = new PassportServiceConfig();
        }
        return instance;
    }

    private PassportServiceConfig() {
        serviceProviderMap = new HashMap<>();
    }

    public PassportServiceConfig addNetWorkService(NetWorkServiceType type,
                                                   NetWorkServiceProvider provider) {
        // Registering the same type again replaces the earlier provider.
        serviceProviderMap.put(type, provider);
        return this;
    }

    public INetWorkService getNetWorkService(NetWorkServiceType type) {
        NetWorkServiceProvider provider = serviceProviderMap.get(type);
        if (provider != null) {
            return provider.getNetWorkService();
        }
        // Null when no provider was registered for this type, so callers must check.
        return null;
    }
}
