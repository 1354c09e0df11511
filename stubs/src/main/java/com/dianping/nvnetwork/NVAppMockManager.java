// Stand-in for the in-house network client's app-mock switch (no served package): registering checks
// that the mock server answers; while mocking is on, requests of mock-enabled services go to it.
package com.dianping.nvnetwork;

import java.io.IOException;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class NVAppMockManager {
    public interface RegisterCallback {
        void success();

        void failed(String errorMsg);
    }

    private static final NVAppMockManager INSTANCE = new NVAppMockManager();

    private volatile String mockUrl;
    private volatile boolean mock;

    public static NVAppMockManager instance() {
        return INSTANCE;
    }

    public void setMockUrl(String url) {
        mockUrl = url;
    }

    public void registerMock(final String url, final RegisterCallback callback) {
        okhttp3.Request request;
        try {
            request = new okhttp3.Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            callback.failed(e.getMessage());
            return;
        }
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                response.close();
                if (response.isSuccessful()) {
                    URI uri = URI.create(url);
                    mockUrl = uri.getScheme() + "://" + uri.getRawAuthority();
                    callback.success();
                } else {
                    callback.failed("HTTP " + response.code());
                }
            }
        });
    }

    public void mock(boolean enable, boolean unused) {
        mock = enable;
    }

    /** The URL rewritten onto the mock server while mocking is on, else null. */
    public String mockedUrl(String url) {
        String base = mockUrl;
        if (!mock || base == null || url == null) {
            return null;
        }
        URI uri = URI.create(url);
        String rest = url.substring((uri.getScheme() + "://" + uri.getRawAuthority()).length());
        return base + rest;
    }
}
