/*
 * Keeps a static, thread-safe registry of hosts keyed by generated ids, so hosts can be found
 * again by id. Adding a host assigns its id, and removing it uses that same id.
 */
package com.dianping.picassocontroller.vc;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 宿主管理器
 */

public class PCSHostManager {

    private static Map<String, PCSHost> hosts = new ConcurrentHashMap<String, PCSHost>();
    private static AtomicInteger mHostId = new AtomicInteger();

    public static void addHost(PCSHost aHost) {
        // getAndIncrement makes the first id "host0". Any id the host already had is overwritten.
        aHost.setHostId(String.valueOf("host" + mHostId.getAndIncrement()));
        hosts.put(aHost.getHostId(), aHost);
    }

    public static void removeHost(PCSHost aHost) {
        hosts.remove(aHost.getHostId());
    }

    /**
     * A null or empty id returns null without consulting the map.
     */
    public static PCSHost getHost(String aHostId) {
        if (TextUtils.isEmpty(aHostId)) {
            return null;
        }
        return hosts.get(aHostId);
    }

    /**
     * Returns the map's live values view, which reflects later additions and removals.
     */
    public static Collection<PCSHost> allHosts() {
        return hosts.values();
    }

    public static Set<String> cachedHostIds = new HashSet<>();

    public static WeakReference<PCSHostWrapper> currentHost;

}
