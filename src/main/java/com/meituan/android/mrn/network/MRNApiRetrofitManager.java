/*
 * Caches one API client per channel and base URL, and builds it on first request with interceptors
 * gathered from three sources. The lookup is synchronized on the class, so concurrent callers with
 * the same key get the same client.
 */
package com.meituan.android.mrn.network;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.mrn.config.MRNStrategyManager;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.sankuai.common.utils.CollectionUtils;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNApiRetrofitManager {

    private MRNApiRetrofitManager() {

    }

    /**
     * Shared by all callers and never cleared; it is only touched inside the synchronized
     * getRetrofit.
     */
    private static Map<String, MRNApiRetrofit> map = new HashMap<>();

    public static synchronized MRNApiRetrofit getRetrofit(Context context, String channel, String baseUrl) {

        String key;

        // Channel "pay" with base URL "B" gives key "pay_B"; a null or empty channel uses "B"
        // alone, so those two cases share one client.
        if (TextUtils.isEmpty(channel)) {
            key = baseUrl;
        } else {
            key = String.format("%s_%s", channel, baseUrl);
        }

        MRNApiRetrofit retrofit = null;
        if (map.containsKey(key)) {
            retrofit = map.get(key);
        }
        // Interceptors are added in a fixed order: the global ones from the strategy manager, then
        // those of the first service loaded for the channel, then the factory's list.
        if (retrofit == null) {
            List<Interceptor> interceptors = new ArrayList<>();

            MRNRequestInterceptor interceptor = MRNStrategyManager.sharedInstance().getRequestInterceptor();

            if (interceptor != null && interceptor.getInterceptors() != null && interceptor.getInterceptors().size() > 0) {
                interceptors.addAll(interceptor.getInterceptors());
            }

            // The service loader is consulted only after it has been initialized, and only the
            // first loaded implementation contributes interceptors.
            if (!TextUtils.isEmpty(channel) && ServiceLoader.isInited()) {
                List<MRNRequestInterceptor> interceptorList = ServiceLoader.load(MRNRequestInterceptor.class, channel);
                if (!CollectionUtils.isEmpty(interceptorList) && interceptorList.get(0) != null) {
                    interceptors.addAll(interceptorList.get(0).getInterceptors());
                }
            }

            ArrayList<Interceptor> arrayList = InterceptorFactory.getInterceptorsByChannel(channel);

            if (!CollectionUtils.isEmpty(arrayList)) {
                interceptors.addAll(arrayList);
            }

            // The context passed on the first call for a key builds the cached client, and later
            // calls with that key return the same client.
            retrofit = MRNApiRetrofit.getInstance(context, baseUrl, interceptors);
            map.put(key, retrofit);
        }
        return retrofit;
    }
}
