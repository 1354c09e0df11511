/*
 * Contract for a proxy client that serves GetRequests over a socket, rewrites URLs to their proxy
 * form, notifies cache listeners and can be shut down.
 */
package com.meituan.android.mtplayer.video.proxy;

import java.net.Socket;

public interface IProxyServerClient {

    void registerCacheListener(CacheListener listener);

    void unregisterCacheListener(CacheListener listener);

    void shutdown();

    void processRequest(GetRequest request, Socket socket) throws ProxyCacheException, IOExceptionWrapper;

    String getProxyUrl(String url);

    int getClientsCount();
}
