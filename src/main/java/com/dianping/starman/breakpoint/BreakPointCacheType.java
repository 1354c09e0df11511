package com.dianping.starman.breakpoint;

/**
 * How long a partial download stays resumable (see BreakPointModel.isExpire).
 */
public enum BreakPointCacheType {
    NORMAL, SERVICE, HOURLY, DAILY, MONTH
}
