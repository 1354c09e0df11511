package com.meituan.passport.api;

import com.meituan.passport.GsonProvider;
import com.meituan.passport.converter.PassportGsonConvertFactory;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.exception.ConversionException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import rx.Observable;

/**
 * Builds a passport api from the host's rest adapter hook, for the base url of its network
 * environment. The setting pipi.api.server, when set, stands in for the passport host.
 */
public abstract class AbsApiFactory<T> {

    private T api;
    private String apiUrl;

    protected abstract String getBaseUrl(int env);

    protected abstract Class<T> getApiClass();

    /**
     * The api is made again when the base url changes (another network environment or server).
     */
    public T create() {
        RestAdapterHook hook = PassportPlugins.getInstance().getRestAdapterHook();
        String url = serverUrl(getBaseUrl(hook.getNetEnv()));
        if (api == null || !url.equals(apiUrl)) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(url)
                    .callFactory(hook.getCallFactory())
                    .addConverterFactory(PassportGsonConvertFactory.create(GsonProvider.getInstance().get()))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
            for (Interceptor interceptor : hook.addInterceptors()) {
                builder.addInterceptor(interceptor);
            }
            api = unwrapServerErrors(builder.build().create(getApiClass()));
            apiUrl = url;
        }
        return api;
    }

    /**
     * The retrofit reports what the converter threw wrapped in a ConversionException; the passport's
     * handlers take the ApiException of a server error itself.
     */
    @SuppressWarnings("unchecked")
    private T unwrapServerErrors(T target) {
        return (T) Proxy.newProxyInstance(getApiClass().getClassLoader(), new Class[]{getApiClass()}, (proxy, method, args) -> {
            Object result;
            try {
                result = method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if (!(result instanceof Observable)) {
                return result;
            }
            return ((Observable<Object>) result).onErrorResumeNext(t -> Observable.error(
                    t instanceof ConversionException && t.getCause() instanceof ApiException ? t.getCause() : t));
        });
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
