// Stand-in for the model layer's request factory settings (com.sankuai.model): holds the base URL
// provider, HTTP client, Gson and preferences its requests are made with.
package com.sankuai.model;

import android.content.SharedPreferences;

import org.apache.http.client.HttpClient;

public class DefaultRequestFactory {
    private static ApiProvider apiProvider;
    private static HttpClient httpClient;
    private static GsonProvider gsonProvider;
    private static SharedPreferences preferences;

    public static void setApiProvider(ApiProvider provider) {
        apiProvider = provider;
    }

    public static ApiProvider getApiProvider() {
        return apiProvider;
    }

    public static void setHttpClient(HttpClient client) {
        httpClient = client;
    }

    public static HttpClient getHttpClient() {
        return httpClient;
    }

    public static void setGsonProvider(GsonProvider provider) {
        gsonProvider = provider;
    }

    public static GsonProvider getGsonProvider() {
        return gsonProvider;
    }

    public static void setPreferences(SharedPreferences sp) {
        preferences = sp;
    }

    public static SharedPreferences getPreferences() {
        return preferences;
    }
}
