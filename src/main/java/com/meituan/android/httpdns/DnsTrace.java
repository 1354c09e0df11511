/*
 * Collects DNS statistics, stores them as one JSON list through a Persistence callback and sends
 * them through a Report callback. Each DnsReportData is keyed by host and state: merge unions HTTP
 * DNS and local DNS addresses under the hijack state, while httpDnsOk and httpDnsFail only count.
 * Every write reads, changes and saves the whole list inside synchronized methods. The constructor
 * starts a main-thread timer that periodically hands reportDnsData to a background pool, which
 * empties the store and reports what it held.
 */
package com.meituan.android.httpdns;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DnsTrace {

    private Persistence persistence;
    private Report report;
    private Handler handler = new Handler(Looper.getMainLooper());

    public static int HIJACKSTATE = 1;
    public static int HTTPDNSOK = 2;
    public static int HTTPDNSFAIL = 3;

    public DnsTrace(Persistence persistence, Report report) {
        this.persistence = persistence;
        this.report = report;
        periodReport();
    }

    // reschedules itself and reports the stored data every 20 minutes
    private void periodReport() {
        if (handler == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Queued before the report work, so the next run is scheduled even if submitting
                // this one throws.
                periodReport();
                try {
                    // Reading, clearing and reporting run on the shared pool rather than on the
                    // main looper the timer uses.
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                        @Override
                        public void run() {
                            reportDnsData();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1200000);
    }

    /**
     * Two nulls or two empty lists match, exactly one null or empty list does not; otherwise any
     * non-empty HTTP DNS address found in the local list is a match. Example: HTTP DNS [a, b]
     * against local [c, b] matches through b.
     */
    public boolean isIpMatch(List<DnsRecord> httpDns, List<DnsRecord> localDns) {
        if (httpDns == null && localDns == null) {
            return true;
        }
        if (httpDns == null || localDns == null) {
            return false;
        }
        if (httpDns.isEmpty() && localDns.isEmpty()) {
            return true;
        }
        if (httpDns.isEmpty() || localDns.isEmpty()) {
            return false;
        }
        for (DnsRecord record : httpDns) {
            if (record == null) continue;
            if (TextUtils.isEmpty(record.getAddress())) continue;

            if (isContent(record.getAddress(), localDns)) {
                return true;
            }
        }
        return false;
    }

    private boolean isContent(String address, List<DnsRecord> records) {
        if (TextUtils.isEmpty(address)) return false;
        if (records == null || records.isEmpty()) return false;
        for (DnsRecord record : records) {
            if (record == null) continue;
            if (TextUtils.isEmpty(record.getAddress())) continue;
            if (TextUtils.equals(record.getAddress(), address)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void reportDnsData() {
        if (report == null) return;
        if (persistence == null) return;
        List<DnsReportData> list = getList();
        // The store is emptied as soon as it is read and before the null check, so each stored
        // entry reaches reportOne at most once.
        persistence.clear();

        if (list == null) return;

        for (DnsReportData data : list) {
            reportOne(data, report);
        }
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed; callers that write start a
     * fresh list in that case.
     */
    private synchronized List<DnsReportData> getList() {
        if (persistence == null) return null;
        String result = persistence.get();
        if (TextUtils.isEmpty(result)) return null;
        Gson gson = new Gson();
        List<DnsReportData> list = null;
        try {
            list = gson.fromJson(result, new TypeToken<List<DnsReportData>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Every entry is reported under the key httpDnsReport with the host as first tag and its count
     * as the value; the second tag is the joined addresses for hijack entries or a fixed OK or
     * fail marker.
     */
    private void reportOne(DnsReportData data, Report report) {
        if (data == null) return;
        if (data.state == HIJACKSTATE) {
            // Example: HTTP DNS addresses [a, b] and local [c] give httpDns:a-b---localDns:c-,
            // since each address is followed by a dash.
            String httpIp = "httpDns:" + getDnsIps(data.httpdnsIp);
            String localIp = "localDns:" + getDnsIps(data.localdnsIp);
            report.doReport("httpDnsReport", data.host, httpIp + "--" + localIp, "" + data.count);
        }
        if (data.state == HTTPDNSOK) {
            report.doReport("httpDnsReport", data.host, "httpDnsOK", "" + data.count);
        }
        if (data.state == HTTPDNSFAIL) {
            report.doReport("httpDnsReport", data.host, "httpDnsFail", "" + data.count);
        }
    }

    private String getDnsIps(List<String> list) {
        String result = "";
        if (list == null || list.isEmpty()) return result;
        for (String s : list) {
            result += s + "-";
        }
        return result;
    }

    /**
     * Read-only lookup; null when the store is empty or unreadable or no entry has both this host
     * and state.
     */
    public DnsReportData getDnsReportData(String host, int state) {
        List<DnsReportData> list = getList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return getDnsReportData(list, host, state);
    }

    private DnsReportData getDnsReportData(List<DnsReportData> list, String host, int state) {
        for (DnsReportData data : list) {
            if (data == null) continue;
            if (TextUtils.equals(host, data.host) && data.state == state) {
                return data;
            }
        }
        return null;
    }

    /**
     * Finds or appends the entry for host and state and increments its count, so a new entry is
     * saved with count 1 and the third call for the same pair leaves it at 3.
     */
    private DnsReportData getDnsReportDataWithInit(List<DnsReportData> list, String host, int state) {
        DnsReportData data = getDnsReportData(list, host, state);
        if (data == null) {
            data = new DnsReportData();
            data.count = 0L;
            data.state = state;
            data.host = host;
            list.add(data);
        }
        data.count = data.count + 1L;
        return data;
    }

    /**
     * Records a hijack entry for the host named by the first HTTP DNS record, adding addresses
     * from either list not yet stored; it does nothing unless both lists are non-empty and that
     * record has a name.
     */
    public synchronized void merge(List<DnsRecord> httpDnsData, List<DnsRecord> localData) {
        if (persistence == null) return;
        if (httpDnsData == null || localData == null || httpDnsData.isEmpty() || localData.isEmpty())
            return;
        DnsRecord first = httpDnsData.get(0);
        if (first == null) return;
        if (TextUtils.isEmpty(first.getName())) return;
        String host = first.getName();
        List<DnsReportData> list = getList();
        if (list == null) list = new ArrayList<>();
        DnsReportData data = getDnsReportDataWithInit(list, host, HIJACKSTATE);
        merge(data, httpDnsData, localData);
        saveDnsReportData(list);
    }

    public void httpDnsOk(String host) {
        okOrFail(host, HTTPDNSOK);
    }

    public void httpDnsFail(String host) {
        okOrFail(host, HTTPDNSFAIL);
    }

    /**
     * Counts one success or failure for host, then saves the whole list back.
     */
    private synchronized void okOrFail(String host, int state) {
        if (persistence == null) return;
        List<DnsReportData> list = getList();
        if (list == null) list = new ArrayList<>();
        DnsReportData data = getDnsReportDataWithInit(list, host, state);
        if (data == null) return;
        saveDnsReportData(list);
    }

    private void merge(DnsReportData dnsReportData, List<DnsRecord> httpDnsData, List<DnsRecord> localData) {
        if (dnsReportData == null) return;
        if (httpDnsData == null || localData == null) return;
        if (dnsReportData.httpdnsIp == null) {
            dnsReportData.httpdnsIp = new ArrayList<>();
        }
        if (dnsReportData.localdnsIp == null) {
            dnsReportData.localdnsIp = new ArrayList<>();
        }
        mergeIp(dnsReportData.httpdnsIp, httpDnsData);
        mergeIp(dnsReportData.localdnsIp, localData);
    }

    /**
     * Appends each non-empty address not yet present, keeping first-seen order, so repeated merges
     * of the same answers leave the list unchanged.
     */
    private void mergeIp(List<String> ips, List<DnsRecord> data) {
        if (data == null || ips == null) return;
        for (DnsRecord r : data) {
            String ip = r.getAddress();
            if (TextUtils.isEmpty(ip)) continue;
            if (!ipInList(ip, ips)) {
                ips.add(ip);
            }
        }
    }

    private boolean ipInList(String ip, List<String> ips) {
        if (TextUtils.isEmpty(ip) || ips == null || ips.isEmpty()) return false;
        for (String s : ips) {
            if (TextUtils.equals(s, ip)) {
                return true;
            }
        }
        return false;
    }

    private synchronized void saveDnsReportData(List<DnsReportData> list) {
        if (persistence == null) {
            return;
        }
        Gson gson = new Gson();
        String jsonData = null;
        try {
            jsonData = gson.toJson(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        persistence.save(jsonData);
    }

    /**
     * Builds address-only DnsRecord objects, with no name or expiry set, skipping any address
     * whose host address text is empty.
     */
    public static List<DnsRecord> getListFormInetAddress(List<InetAddress> list) {
        List<DnsRecord> result = new ArrayList<>();
        for (InetAddress address : list) {
            String ip = address.getHostAddress();
            if (TextUtils.isEmpty(ip)) continue;
            DnsRecord one = new DnsRecord();
            one.setAddress(ip);
            result.add(one);
        }
        return result;
    }

    /**
     * Resolves through InetAddress.getAllByName, the system resolver; an empty host or an
     * UnknownHostException yields null, and the returned list is fixed-size.
     */
    public static List<InetAddress> getInetAddresses(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        try {
            List<InetAddress> addresses = Arrays.asList(InetAddress.getAllByName(host));
            return addresses;
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Storage for the JSON string; a null or empty result from get is treated as no data.
     */
    public interface Persistence {
        String get();
        boolean save(String data);
        void clear();
    }

    public interface Report {
        void doReport(String key, String tag1, String tag2, String value);
    }

    /**
     * Stored entry for one host and state; count is the events recorded since the store was last
     * cleared, and only merge fills the address lists.
     */
    public static class DnsReportData {
        public List<String> localdnsIp;
        public List<String> httpdnsIp;
        public long count;
        public int state;
        public String host;
    }
}
