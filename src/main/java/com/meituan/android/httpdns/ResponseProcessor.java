/*
 * Parses the DNS server's JSON reply with Gson into a DnsResult and stamps each record with an
 * absolute expiry time. It can then filter a parsed result down to the records whose name equals a
 * given host.
 */
package com.meituan.android.httpdns;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

/**
 * 对服务器端返回的Response内容进行处理
 */
class ResponseProcessor {

    /**
     * 将Response字符串转换成DnsResult
     */
    static DnsResult convertResult(String resultString) {
        DnsResult entity;
        try {
            entity = new Gson().fromJson(resultString, DnsResult.class);
            // A reply that parses to nothing, or has no record list, is treated like a bad reply
            // and gives null.
            if (entity == null || entity.getDnsrecords() == null) {
                return null;
            }
            //根据ttl计算过期时间
            for (DnsRecord record : entity.getDnsrecords()) {
                // The TTL is in seconds and is turned into an absolute time in milliseconds; the
                // long literal keeps the product in long arithmetic. For example, a TTL of 60 at a
                // current time of 1000000 gives 1060000.
                record.setExpireTime(System.currentTimeMillis() + record.getTtl() * 1000L);
            }
        } catch (JsonSyntaxException e) {
            // Malformed JSON is not thrown to the caller; it also ends in a null result.
            entity = null;
        }
        return entity;
    }

    /**
     * 传入host和DnsResult，返回两者的匹配结果列表
     */
    static List<DnsRecord> findMatchDnsRecord(String host, DnsResult dnsResult) {
        List<DnsRecord> dnsRecordList = new ArrayList<>();
        if (dnsResult.getDnsrecords() != null) {
            for (DnsRecord dnsRecord : dnsResult.getDnsrecords()) {
                // The match is an exact, case-sensitive String.equals. If no record matches, the
                // method returns an empty list, never null.
                if (dnsRecord.getName().equals(host)) {
                    dnsRecordList.add(dnsRecord);
                }
            }
        }
        return dnsRecordList;
    }
}
