package com.meituan.passport.service;

/**
 * Supplies a host's own network service for one type (see PassportServiceConfig).
 */
public interface NetWorkServiceProvider {
    INetWorkService getNetWorkService();
}
