package com.meituan.passport.api;

import com.meituan.passport.GsonProvider;
import com.meituan.passport.converter.PassportGsonConvertFactory;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Builds a passport api from the host's rest adapter hook, for the base url of its network
 * environment. The setting pipi.api.server, when set, stands in for the passport host.
 */
public abstract class AbsApiFactory<T> {

    private T api;

    protected abstract String getBaseUrl(int env);

    protected abstract Class<T> getApiClass();

    public T create() {
        if (api == null) {
            RestAdapterHook hook = PassportPlugins.getInstance().getRestAdapterHook();
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(serverUrl(getBaseUrl(hook.getNetEnv())))
                    .callFactory(hook.getCallFactory())
                    .addConverterFactory(PassportGsonConvertFactory.create(GsonProvider.getInstance().get()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            for (Interceptor interceptor : hook.addInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            api = builder.build().create(getApiClass());
        }
        return api;
    }

    /**
     * Under the setting pipi.api.server the host part becomes a path below that server.
     */
    static String serverUrl(String url) {
        String server = System.getProperty("pipi.api.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        String path = url.substring(url.indexOf("://") + 3);
        return (server.endsWith("/") ? server : server + "/") + path;
    }
}
