/*
 * Stand-in for the verification SDK's plugin registry (com.meituan.android.yoda.plugins), which no
 * registry serves: the hooks a host registers, and the verification server of the network
 * environment. The setting pipi.api.server, when set, stands in for that server's host.
 */
package com.meituan.android.yoda.plugins;

import java.util.ArrayList;
import java.util.List;

public final class YodaPlugins {
    private static final YodaPlugins INSTANCE = new YodaPlugins();
    private static final String[] HOSTS = {"https://verify.company.example/", "http://verify.wpt.st.internal.example/",
            "http://verify.wpt.test.internal.example/"};

    private NetEnvHook netEnvHook;
    private FingerPrintHook fingerPrintHook;
    private String notifyUrl;
    private final List<NetEnvChangeListener> listeners = new ArrayList<>();

    private YodaPlugins() {
    }

    public static YodaPlugins getInstance() {
        return INSTANCE;
    }

    public void registerNetEnvHook(NetEnvHook hook) {
        netEnvHook = hook;
        for (NetEnvChangeListener listener : new ArrayList<>(listeners)) {
            listener.onNetEnvChanged();
        }
    }

    public NetEnvHook getNetEnvHook() {
        if (netEnvHook == null) {
            netEnvHook = new NetEnvHook() {
                @Override
                public int getNetEnv() {
                    return 1;
                }
            };
        }
        return netEnvHook;
    }

    public void registerFingerPrintHook(FingerPrintHook hook) {
        fingerPrintHook = hook;
    }

    public FingerPrintHook getFingerPrintHook() {
        if (fingerPrintHook == null) {
            fingerPrintHook = new FingerPrintHook();
        }
        return fingerPrintHook;
    }

    public void registerNetEnvChangeListener(NetEnvChangeListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void setNotifyUrl(String url) {
        notifyUrl = url;
    }

    /** The notify url the host set, or null. */
    public String getNotifyUrl() {
        return notifyUrl;
    }

    /** The default notify url of the verification server of the environment. */
    public String getNotifyUrl(int type) {
        return getURL() + "v2/ext_api/notify?type=" + type;
    }

    /** The verification server of the current environment, ending with '/'. */
    public String getURL() {
        int env = getNetEnv();
        String url = HOSTS[env >= 1 && env <= 3 ? env - 1 : 0];
        String server = System.getProperty("pipi.api.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        return (server.endsWith("/") ? server : server + "/") + url.substring(url.indexOf("://") + 3);
    }

    private int getNetEnv() {
        return getNetEnvHook().getNetEnv();
    }

    public interface NetEnvChangeListener {
        void onNetEnvChanged();
    }
}
