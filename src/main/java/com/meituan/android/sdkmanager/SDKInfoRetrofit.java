/*
 * Keeps one process-wide Retrofit client, built on OkHttp with Gson conversion, and turns request
 * maps into calls that yield SDKInfoNetModel. getInstance builds the client on first use, and
 * later callers share it.
 */
package com.meituan.android.sdkmanager;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.squareup.okhttp.OkHttpClient;

import java.util.Map;
import java.util.concurrent.TimeUnit;

class SDKInfoRetrofit {
    private static SDKInfoRetrofit sInstance;
    private Retrofit mRetrofit;

    private static final String BASE_URL = "http://sdkinfo.example";

    /**
     * Synchronized so two threads racing on first use cannot build two clients.
     */
    static synchronized SDKInfoRetrofit getInstance() {
        if (sInstance == null) {
            sInstance = new SDKInfoRetrofit();
        }
        return sInstance;
    }

    private SDKInfoRetrofit() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // Redirects are not followed, and connecting and reading each wait up to 60 seconds.
        okHttpClient.setFollowRedirects(false);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);

        OkHttpCallFactory okhttpCallFactory = OkHttpCallFactory.create(okHttpClient);

        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .callFactory(okhttpCallFactory)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Creates a new service proxy on each call and returns the Call without running it, so the
     * caller must execute or enqueue it.
     */
    public Call<SDKInfoNetModel> getSDKManageResult(Map<String, Object> map) {
        return mRetrofit.create(SDKInfoService.class).getSDKManageResult(map);
    }
}
