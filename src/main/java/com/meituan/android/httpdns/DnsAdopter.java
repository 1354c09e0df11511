/*
 * Per-host policy for choosing HTTP DNS and recording its failures.
 */
package com.meituan.android.httpdns;

public interface DnsAdopter {
    boolean useHttpDns(String host);

    void httpDnsFail(String host);
}
