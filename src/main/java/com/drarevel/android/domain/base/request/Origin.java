package com.drarevel.android.domain.base.request;

import com.drarevel.android.service.net.CachePolicy;

/**
 * Where a request may take its data from; getValue is the CachePolicy handed to INetService.
 */
public enum Origin {
    ForceNetWork(CachePolicy.FORCE_NETWORK),
    PreferNetWork(CachePolicy.PREFER_NETWORK),
    PreferCache(CachePolicy.PREFER_CACHE),
    ForceCache(CachePolicy.FORCE_CACHE);

    private final String value;

    Origin(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
