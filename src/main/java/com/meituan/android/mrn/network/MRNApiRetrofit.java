package com.meituan.android.mrn.network;

import android.content.Context;

import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.config.RawCallProvider;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.List;

/**
 * A Retrofit for one base URL with the host's call factory and converter and the given
 * interceptors.
 */
public class MRNApiRetrofit {
    private final Retrofit mRetrofit;

    private MRNApiRetrofit(Context context, String baseUrl, List<Interceptor> interceptors) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callFactory(RawCallProvider.getInstance(context))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(MRNStrategyManager.sharedInstance().getConverterFactory());
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        mRetrofit = builder.build();
    }

    public static MRNApiRetrofit getInstance(Context context, String baseUrl, List<Interceptor> interceptors) {
        return new MRNApiRetrofit(context, baseUrl, interceptors);
    }

    public <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }
}
