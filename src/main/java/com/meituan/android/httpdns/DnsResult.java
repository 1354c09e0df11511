package com.meituan.android.httpdns;

import java.util.List;

/**
 * 服务器端返回的解析结果
 */
public class DnsResult {
    private List<DnsRecord> dnsrecords;

    public List<DnsRecord> getDnsrecords() {
        return dnsrecords;
    }
}
