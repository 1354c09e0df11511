package com.meituan.android.cipstorage;

/**
 * Bytes one channel uses, by kind of place.
 */
public class CIPSChannelUsage {
    public long userStorage;
    public long userCache;
    public long nonUserStorage;
    public long nonUserCache;
    public long publicExternalStorage;
}
