/*
 * Decides per host whether HTTP DNS should be used: the host must be white-listed and have fewer
 * than three recorded failures. A private list of host–count pairs, shared by the two synchronized
 * methods, holds those counts, and nothing here lowers them.
 */
package com.meituan.android.httpdns;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultDnsAdopter implements DnsAdopter {
    private List<MyPair<String, Integer>> hostList = new ArrayList<>();
    private List<String> whiteList = new CopyOnWriteArrayList<>();

    /**
     * The given list replaces the initial one; a null or empty list makes useHttpDns answer false
     * for every host.
     */
    public DefaultDnsAdopter(List<String> list) {
        this.whiteList = list;
    }

    @Override
    public synchronized boolean useHttpDns(String host) {
        if (whiteList == null || whiteList.isEmpty()) return false;
        if (whiteList.contains(host)) {
            MyPair<String, Integer> t = getCurrent(host);
            if (t == null) return false;
            // stop using http dns for a host after three failures
            if (t.second < 3) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public synchronized void httpDnsFail(String host) {
        MyPair<String, Integer> t = getCurrent(host);
        if (t == null) return;
        t.second = t.second + 1;
    }

    /**
     * Linear search that adds a zero-count entry for an unseen host, so both queries and failures
     * register it; an empty host gives null.
     */
    private MyPair<String, Integer> getCurrent(String host) {
        if (TextUtils.isEmpty(host)) return null;
        for (int i = 0; i < hostList.size(); i++) {
            MyPair<String, Integer> t = hostList.get(i);
            if (TextUtils.equals(host, t.first)) {
                return t;
            }
        }
        MyPair<String, Integer> t = new MyPair<>(host, 0);
        hostList.add(t);
        return t;
    }

    class MyPair<F, S> {

        public F first;
        public S second;

        public MyPair(F first, S second) {
            this.first = first;
            this.second = second;
        }
    }
}
