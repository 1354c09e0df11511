/*
 * Builds one shared Retrofit client for download requests and hands out calls made from it.
 * getInstance creates the instance on first use with double-checked locking, and the
 * MultiDownloadService passed at that moment supplies the mock interceptor's context and UUID from
 * then on. Services passed on later calls are ignored. Each request method builds a
 * DownloadInterface proxy from that client and returns an unexecuted Call.
 */
package com.meituan.android.downloadmanager.retrofit;

import com.meituan.android.downloadmanager.MultiDownloadService;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.mock.MockInterceptor;

import java.util.Map;

/**
 * Retrofit 的封装 ; DownloadRetrofit.java
 */
public class DownloadRetrofit {

    public static final int DEFAULT_CONNECT_TIMEOUT = 60 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile DownloadRetrofit instance;
    private Retrofit retrofit;

    private DownloadRetrofit(final MultiDownloadService service) {
        UrlConnectionCallFactory callFactory = UrlConnectionCallFactory
                .create(DEFAULT_CONNECT_TIMEOUT, DEFAULT_READ_TIMEOUT);
        retrofit = new Retrofit.Builder()
                .baseUrl("http://api.example/")
                .callFactory(callFactory)
                .addConverterFactory(DownloadConvertFactory.getInstance())
                .addInterceptor(new MockInterceptor(service.getApplicationContext(), new MockInterceptor.UUIDListener() {
                    @Override
                    public String getUUID() {
                        // The UUID is read from the service each time the interceptor asks, not
                        // captured once when the client is built.
                        return service.getUuid();
                    }
                }))
                .build();
    }

    public static DownloadRetrofit getInstance(MultiDownloadService service) {
        if (instance == null) {
            synchronized (DownloadRetrofit.class) {
                if (instance == null) {
                    instance = new DownloadRetrofit(service);
                }
            }
        }
        return instance;
    }


    public Call<ResponseBody> getDownloadBody(String url, String start, Map<String, String> heards) {
        return retrofit.create(DownloadInterface.class).getDownloadBody(url, start, heards);

    }

    public Call<Void> getHead(String url) {
        // The second argument is the open-ended range value "bytes=0-", meaning from byte 0 to the
        // end.
        return retrofit.create(DownloadInterface.class).getHeadInfo(url, "bytes=" + 0 + "-");
    }


}
