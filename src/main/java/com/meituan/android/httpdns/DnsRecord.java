package com.meituan.android.httpdns;

/**
 * 一条域名解析记录: 域名, 地址, ttl(秒)和根据ttl算出的过期时间
 */
public class DnsRecord {
    private String name;
    private String address;
    private long ttl;
    private long expireTime;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTtl() {
        return ttl;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
