package com.dianping.titans.service;

/**
 * The offline bundle installed for a scope.
 */
public class OfflineBundleInfo {
    public final String scope;
    public final String group;
    public final String hash;
    public final long size;

    public OfflineBundleInfo(String scope, String group, String hash, long size) {
        this.scope = scope;
        this.group = group;
        this.hash = hash;
        this.size = size;
    }
}
