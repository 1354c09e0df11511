/*
 * Process-wide holder that lazily builds one shared HttpProxyCacheServer and hands out proxy
 * clients from it, either network-backed (url, Config, file path) or backed by a given Source.
 * Public methods synchronize on the single instance, and creation also locks the class, so only
 * one server exists at a time; after shutDownServer clears it, the next client request builds a
 * fresh one.
 */
package com.meituan.android.mtplayer.video.proxy;

import android.text.TextUtils;

public final class MtVideoProxyEnvironment {

    private static volatile HttpProxyCacheServer sProxyServerInstance;

    /**
     * The first call loads the inner holder class, which creates the single instance.
     */
    public static synchronized MtVideoProxyEnvironment getInstance() {
        return MtVideoEnvironmentInner.INSTANCE;
    }

    private synchronized HttpProxyCacheServer ensureProxyServer() {
        if (sProxyServerInstance == null) {
            synchronized (MtVideoProxyEnvironment.class) {
                if (sProxyServerInstance == null) {
                    sProxyServerInstance = new HttpProxyCacheServer();
                }
            }
        }
        return sProxyServerInstance;
    }

    public synchronized IProxyServerClient getNetworkClient(String url, Config config, String filePath) {
        HttpProxyCacheServer server = ensureProxyServer();
        if (server != null) {
            return server.getProxyClient(url, config, filePath, null);
        }
        return null;
    }

    public synchronized IProxyServerClient getSourceClient(String url, Source fileSource) {
        HttpProxyCacheServer server = ensureProxyServer();
        if (server != null) {
            return server.getProxyClient(url, null, null, fileSource);
        }
        return null;
    }


    public synchronized void stopProxyClient(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Creates the server if it is absent, only to remove the client.
            ensureProxyServer().removeClientAndShutdown(url);
        }
    }

    /**
     * Never creates the server: returns null before any client request or after shutDownServer.
     */
    synchronized HttpProxyCacheServer getProxyServer() {
        return sProxyServerInstance;
    }

    /**
     * 不要使用
     */
    @Deprecated
    public synchronized void shutDownServer() {
        if (sProxyServerInstance != null) {
            sProxyServerInstance.shutdown();
            sProxyServerInstance = null;
        }
    }


    private static class MtVideoEnvironmentInner {
        private static final MtVideoProxyEnvironment INSTANCE = new MtVideoProxyEnvironment();
    }

}
