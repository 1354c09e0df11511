/*
 * Synchronized in-memory map from host name to records whose expiry is an absolute millisecond
 * timestamp. getAlive drops expired records first, so it returns only live records or null; add
 * replaces a host's list and clear empties everything.
 */
package com.meituan.android.httpdns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HostsCache {
    private final Map<String, List<DnsRecord>> cache = new HashMap<>();

    synchronized void add(String host, List<DnsRecord> dnsRecords) {
        cache.put(host, dnsRecords);
    }

    synchronized List<DnsRecord> getAlive(String host) {
        if (!cache.containsKey(host)) {
            return null;
        }
        clearDirty(host);
        return cache.get(host);
    }

    synchronized void clear() {
        cache.clear();
    }

    // drops expired records; removes the host when none are left
    private synchronized void clearDirty(String host) {
        List<DnsRecord> dnsRecords = cache.get(host);
        List<DnsRecord> records = new ArrayList<>();
        for (DnsRecord record : dnsRecords) {
            // A record expiring exactly now is already dropped, since the comparison is strict.
            if (record.getExpireTime() > System.currentTimeMillis()) {
                records.add(record);
            }
        }
        if (records.isEmpty()) {
            cache.remove(host);
        } else {
            cache.put(host, records);
        }
    }
}
