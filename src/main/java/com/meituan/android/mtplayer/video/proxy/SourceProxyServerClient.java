package com.meituan.android.mtplayer.video.proxy;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves a local {@link Source} (e.g. a {@link ByteArraySource}) through the proxy, without
 * caching; the source is closed when the client shuts down.
 */
final class SourceProxyServerClient implements IProxyServerClient {

    private final String mUrl;
    private final Source mSource;
    private final AtomicInteger clientsCount = new AtomicInteger(0);

    SourceProxyServerClient(String url, Source source) {
        this.mUrl = Preconditions.checkNotNull(url);
        this.mSource = Preconditions.checkNotNull(source);
    }

    @Override
    public void processRequest(GetRequest request, Socket socket) throws IOExceptionWrapper {
        clientsCount.incrementAndGet();
        try {
            synchronized (mSource) {
                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                out.write(request.responseHeaders(mSource.length(), null).getBytes("UTF-8"));
                mSource.open(request.rangeOffset);
                byte[] buffer = new byte[8 * 1024];
                int readBytes;
                while ((readBytes = mSource.read(buffer, 0, buffer.length)) != -1) {
                    out.write(buffer, 0, readBytes);
                }
                out.flush();
            }
        } catch (IOExceptionWrapper e) {
            throw e;
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error writing to the player's socket", e);
        } finally {
            clientsCount.decrementAndGet();
        }
    }

    @Override
    public void shutdown() {
        try {
            mSource.close();
        } catch (IOExceptionWrapper e) {
            // nothing left to serve
        }
    }

    @Override
    public int getClientsCount() {
        return clientsCount.get();
    }

    /**
     * The whole source is local, so it is reported fully available at once.
     */
    @Override
    public void registerCacheListener(CacheListener cacheListener) {
        cacheListener.onCacheAvailable(mUrl, 100);
    }

    @Override
    public void unregisterCacheListener(CacheListener cacheListener) {
    }

    @Override
    public String getProxyUrl(String partialDirName) {
        HttpProxyCacheServer proxyServer = MtVideoProxyEnvironment.getInstance().getProxyServer();
        return proxyServer != null ? proxyServer.appendToProxyUrl(mUrl, partialDirName) : mUrl;
    }
}
