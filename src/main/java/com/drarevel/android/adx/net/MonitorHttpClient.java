/*
 * Sends fire-and-forget HTTP GETs for monitoring URLs through a single lazily built OkHttp client.
 * getInstance creates the wrapper and its client together under a lock, allowing HTTP/1.1, SPDY/3
 * and HTTP/2, with fixed timeouts and redirects turned off. runTask queues one request and
 * discards the outcome.
 */
package com.drarevel.android.adx.net;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 简单 http 请求
 * <p>
 * 用于监测发送
 */
public class MonitorHttpClient {
    private OkHttpClient instance;

    private static volatile MonitorHttpClient client;

    private MonitorHttpClient() {
    }

    /**
     * Only the first call creates and configures the client; its settings then hold for every
     * later request.
     */
    public static MonitorHttpClient getInstance() {
        if (client == null) {
            synchronized (MonitorHttpClient.class) {
                if (client == null) {
                    client = new MonitorHttpClient();
                    client.instance = new OkHttpClient();
                    setProtocols(client.instance);
                    client.instance.setConnectTimeout(20, TimeUnit.SECONDS);
                    client.instance.setWriteTimeout(60, TimeUnit.SECONDS);
                    client.instance.setReadTimeout(60, TimeUnit.SECONDS);
                    // Redirect responses are not followed, so a redirecting monitoring URL ends at
                    // its first response.
                    client.instance.setFollowRedirects(false);
                }
            }
        }
        return client;
    }


    /**
     * Returns immediately while the request runs on OkHttp's dispatcher. Network failures are
     * ignored, and a null or malformed URL makes the builder throw, which is caught and only
     * printed.
     */
    public void runTask(String urlString) {
        try {
            Request request = new Request.Builder()
                    .url(urlString)
                    .build();
            instance.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {

                }

                @Override
                public void onResponse(Response response) throws IOException {
                    // Closing the body releases the connection without reading the content.
                    response.body().close();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Sets the allowed protocols on the given client and returns it. OkHttp requires HTTP/1.1 to
     * be in this list.
     */
    protected static OkHttpClient setProtocols(OkHttpClient okHttpClient) {
        List<Protocol> protocolList = new ArrayList<>();
        protocolList.add(Protocol.HTTP_1_1);
        protocolList.add(Protocol.SPDY_3);
        protocolList.add(Protocol.HTTP_2);
        okHttpClient.setProtocols(protocolList);
        return okHttpClient;
    }
}
