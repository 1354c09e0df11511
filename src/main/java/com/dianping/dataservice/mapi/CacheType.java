package com.dianping.dataservice.mapi;

/**
 * How a mapi request may be answered from the cache.
 */
public enum CacheType {
    DISABLED, NORMAL, HOURLY, DAILY, CRITICAL, SERVICE
}
