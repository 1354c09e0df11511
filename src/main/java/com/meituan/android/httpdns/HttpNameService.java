/*
 * Resolves a host to DnsRecord lists over HTTP, consulting a shared HostsCache first and querying
 * the server only on a miss; non-empty server answers are cached. It registers itself for network
 * changes, which clear the cache and reset the timeout by network type. Requests use the proxy
 * from setProxy when set, and a malformed URL, an I/O error or an unconvertible response yields
 * null.
 */
package com.meituan.android.httpdns;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.List;

public class HttpNameService implements NetworkStateChangeListener {

    private static final String queryUrl = "http://203.0.113.15/query";
    private static final int DEFAULT = 1000;
    /**
     * Milliseconds, applied to both connect and read; 1000 on 4G and Wi-Fi, ten times that on 2G,
     * 3G or unknown networks.
     */
    private int timeOut = DEFAULT;

    Logger logger;
    Proxy proxy;
    private HostsCache hostsCache;

    public HttpNameService(Logger logger, NetworkMonitor.NetState state, HostsCache hostsCache) {
        this.logger = logger;
        changeRequestTimeout(state);
        this.hostsCache = hostsCache;
        NetworkStateReceiver.addListener(this);
    }

    public List<DnsRecord> getAllByName(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // A hit returns only unexpired records; an expired or unknown host falls through to the
        // server.
        List<DnsRecord> records = hostsCache.getAlive(host);

        if (records != null) {
            return records;
        }

        records = getAllFromServer(host);
        // Empty answers are not cached, so the next lookup queries the server again.
        if (records == null || records.isEmpty()) {
            return null;
        }

        hostsCache.add(host, records);
        return records;
    }

    public void setProxy(Proxy proxy) {
        this.proxy = proxy;
    }

    /**
     * The URL is the base with trailing slashes removed plus /query?version=1&name= and the host,
     * so a base ending in any number of slashes yields exactly one before query; a malformed URL
     * returns null.
     */
    private List<DnsRecord> getAllFromServer(String host) {
        // The setting pipi.api.server, when set, stands in for the fixed server address.
        String hostName = System.getProperty("pipi.api.server", "http://203.0.113.15/").replaceAll("/+$", "")
                + "/query?version=1&name=" + host;
        URL url = null;
        try {
            url = new URL(hostName);
        } catch (Throwable e) {
            return null;
        }

        HttpURLConnection conn = null;
        BufferedInputStream bin = null;
        ByteArrayOutputStream bout = null;
        try {
            if (proxy != null) {
                conn = (HttpURLConnection) url.openConnection(proxy);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeOut);
            conn.setReadTimeout(timeOut);
            conn.setDoInput(true);

            if (conn.getInputStream() == null) {
                return null;
            }

            bin = new BufferedInputStream(conn.getInputStream());
            bout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int length;
            while ((length = bin.read(buf)) != -1) {
                bout.write(buf, 0, length);
                bout.flush();
            }

            DnsResult ipInfo = ResponseProcessor.convertResult(bout.toString("UTF-8"));
            // A null from convertResult means no usable result; otherwise
            // ResponseProcessor.findMatchDnsRecord decides which records are returned for host.
            if (ipInfo == null) {
                return null;
            }

            List<DnsRecord> records = ResponseProcessor.findMatchDnsRecord(host, ipInfo);
            return records;

        } catch (IOException e) {
            return null;
        } finally {
            if (bin != null) {
                try {
                    bin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bout != null) {
                try {
                    bout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNetworkChanged(NetworkMonitor.NetState state) {
        hostsCache.clear();
        changeRequestTimeout(state);
    }

    /**
     * Example: NET_3G sets 10000 ms and NET_WIFI 1000 ms; every NetState value is listed, so the
     * default branch changes nothing.
     */
    private void changeRequestTimeout(NetworkMonitor.NetState state) {
        switch (state) {
            case NET_2G:
            case NET_3G:
            case NET_UNKNOWN:
                changeRequestTimeout(DEFAULT * 10);
                break;
            case NET_4G:
            case NET_WIFI:
                changeRequestTimeout(DEFAULT);
                break;
            default:
                break;
        }
    }

    private void changeRequestTimeout(int timeout) {
        this.timeOut = timeout;
    }

}
