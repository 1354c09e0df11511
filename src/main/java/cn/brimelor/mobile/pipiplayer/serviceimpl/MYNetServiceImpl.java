/*
 * Creates network service interfaces on top of one lazily built Retrofit instance. Each interface
 * is wrapped in a MovieCacheNetServiceBuilder that applies the caller's data policy and cache
 * time. init must run first: it sets the static Gson the converter uses, allocates the service map
 * and stores the application context.
 */
package cn.brimelor.mobile.pipiplayer.serviceimpl;

import android.content.Context;

import cn.brimelor.mobile.pipiplayer.provider.MovieGsonProvider;

import com.drarevel.android.net.gsonconvert.GsonConverterFactory;
import com.drarevel.android.service.net.INetService;
import com.drarevel.android.serviceimpl.cachednet.ICallFactoryProvider;
import com.drarevel.android.serviceimpl.cachednet.MovieCacheNetServiceBuilder;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import java.util.HashMap;
import java.util.Map;

public class MYNetServiceImpl implements INetService {

    private Map<String, Object> serviceMap;
    private Context mContext;
    private Retrofit mRetrofit;

    @Override
    public  <T> T create(Class<T> service, String getDataPolicy, String cacheTime) {
        // Retrofit is built on the first create call and then reused, so the Gson and call factory
        // in effect at that moment apply to all later services.
        if (mRetrofit == null) {
            mRetrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create(MovieCacheNetServiceBuilder.sGson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl("https://api.drarevel.com")
                    .callFactory(MovieServiceLoader.getService(mContext, ICallFactoryProvider.class).getCallFatory())
                    .build();
        }
        // Proxies are cached by simple class name, so Retrofit creates each interface once. Only
        // the cache wrapper is rebuilt on every call; for example, two calls with different cache
        // times share one proxy.
        Object obj = serviceMap.get(service.getSimpleName());
        if(obj == null){
            obj =mRetrofit.create(service);
            serviceMap.put(service.getSimpleName(), obj);
        }
        return new MovieCacheNetServiceBuilder(mContext).setGetDataPolicy(getDataPolicy)
                .setCacheTime(cacheTime)
                .create(service, obj);
    }

    @Override
    public void init(Context context) {
        MovieCacheNetServiceBuilder.sGson = MovieGsonProvider.getGson();
        serviceMap = new HashMap<>();
        mContext = context.getApplicationContext();
    }

}
