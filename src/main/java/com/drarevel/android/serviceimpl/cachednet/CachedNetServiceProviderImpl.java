/*
 * Builds cached network services: init prepares a map and keeps the application Context, then
 * create lazily builds one Retrofit instance, caches one raw service proxy per interface, and
 * wraps it in a fresh MovieCacheNetServiceBuilder carrying the requested cache strategy and
 * lifetime. init must run before create, since create reads both the map and the Context.
 */
package com.drarevel.android.serviceimpl.cachednet;

import android.content.Context;

import com.drarevel.android.net.gsonconvert.GsonConverterFactory;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.HashMap;
import java.util.Map;

public class CachedNetServiceProviderImpl implements INetService {
    private Retrofit mRetrofit;
    private Map<String, Object> serviceMap;
    private Context mContext;

    @Override
    public void init(Context context) {
        serviceMap = new HashMap<>();
        mContext = context.getApplicationContext();
    }

    @Override
    public <T> T create(Class<T> clz, String cacheStrategy, String cacheTime) {
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(MovieCacheNetServiceBuilder.sGson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("http://api.movie.example")
                    .callFactory(MovieServiceLoader.getService(mContext, ICallFactoryProvider.class).getCallFatory())
                    .build();
        }
        // Proxies are keyed by simple class name, so repeat calls for the same interface reuse the
        // proxy while the cache wrapper is rebuilt on every call.
        Object object = serviceMap.get(clz.getSimpleName());
        if (object == null) {
            object = mRetrofit.create(clz);
            serviceMap.put(clz.getSimpleName(), object);
        }
        return new MovieCacheNetServiceBuilder(mContext)
                .setGetDataPolicy(cacheStrategy)
                .setCacheTime(cacheTime)
                .create(clz, object);
    }


}
