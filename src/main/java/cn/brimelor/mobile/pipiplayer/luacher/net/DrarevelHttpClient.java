package cn.brimelor.mobile.pipiplayer.luacher.net;

import com.squareup.okhttp.apache.OkApacheClient;

import org.apache.http.client.HttpClient;

public class DrarevelHttpClient {

    private static volatile HttpClient instance;

    private DrarevelHttpClient() {
    }

    /**
     * Wraps the shared DrarevelOkHttpClient, so it uses that client's timeouts, interceptors,
     * pinning and cookies.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new OkApacheClient(DrarevelOkHttpClient.getInstance());
        }

        return instance;
    }
}
