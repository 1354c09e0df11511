package com.meituan.android.mtplayer.video.proxy;

import android.net.Uri;

import com.meituan.android.mtplayer.video.sniffer.MTVideoSnifferParams;
import com.meituan.android.mtplayer.video.sniffer.MTVideoStatisticHelper;
import com.meituan.android.mtplayer.video.utils.PlayerLogcat;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local http server on 127.0.0.1: the player asks it for "http://127.0.0.1:port/&lt;encoded url&gt;"
 * and the url's {@link IProxyServerClient} answers.
 */
public class HttpProxyCacheServer {

    private static final String PROXY_HOST = "127.0.0.1";

    private final Map<String, IProxyServerClient> clientsMap = new ConcurrentHashMap<>();
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private ServerSocket serverSocket;
    private int port;

    HttpProxyCacheServer() {
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            Thread waitConnectionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    waitForRequest();
                }
            }, "mtplayer_video-proxy");
            waitConnectionThread.start();
        } catch (IOException e) {
            serverSocket = null;
            PlayerLogcat.e("Proxy", "Error starting local proxy server", e);
        }
    }

    /**
     * Without a running server the url is played directly.
     */
    String appendToProxyUrl(String url, String partialDirName) {
        if (serverSocket == null) {
            return url;
        }
        return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, port, Uri.encode(url));
    }

    /**
     * The url's client, created on first use: serving the given source, or else caching the
     * remote url in filePath.
     */
    synchronized IProxyServerClient getProxyClient(String url, Config config, String filePath, Source source) {
        IProxyServerClient client = clientsMap.get(url);
        if (client == null) {
            client = source != null ? new SourceProxyServerClient(url, source)
                    : new HttpCacheProxyServerClient(url, filePath, config);
            clientsMap.put(url, client);
        }
        return client;
    }

    synchronized void removeClientAndShutdown(String url) {
        IProxyServerClient client = clientsMap.remove(url);
        if (client != null) {
            client.shutdown();
        }
    }

    synchronized void shutdown() {
        for (IProxyServerClient client : clientsMap.values()) {
            client.shutdown();
        }
        clientsMap.clear();
        socketProcessor.shutdownNow();
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                PlayerLogcat.e("Proxy", "Error closing local proxy server", e);
            }
        }
    }

    private void waitForRequest() {
        try {
            while (!serverSocket.isClosed()) {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            }
        } catch (IOException e) {
            // server socket closed by shutdown()
        }
    }

    private void processSocket(Socket socket) {
        try {
            GetRequest request = GetRequest.read(socket.getInputStream());
            IProxyServerClient client = clientsMap.get(request.uri);
            if (client == null) {
                throw new ProxyCacheException("No proxy client for " + request.uri);
            }
            client.processRequest(request, socket);
        } catch (Exception e) {
            if (e instanceof SocketException || e.getCause() instanceof SocketException) {
                // the player closed the connection, e.g. to seek elsewhere
                return;
            }
            MTVideoStatisticHelper.snifferSmell("mtplayer_video_proxy", "server_process_request",
                    MTVideoSnifferParams.getExceptionMessage(e.toString(), e.getStackTrace(), e.getCause()));
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
