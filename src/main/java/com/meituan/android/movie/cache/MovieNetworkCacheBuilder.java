/*
 * Collects a cache, parser, key transformer, policy override, expiration override and error
 * mapper. into() then wraps a service object in a dynamic proxy whose MovieCacheProxyHandler
 * receives all of them. The cache is the only required piece, and into() fills defaults for the
 * rest. Each setter returns the builder so calls can be chained.
 */
package com.meituan.android.movie.cache;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

/**
 * 构建者模式
 */

public class MovieNetworkCacheBuilder {


    private KeyTransformer mKeyTransformer;
    private MovieCache mCache;
    private MovieNetworkCacheParser mParseAdapter;
    private CachePolicy mOverrideAnnotationCachePolicy;
    /**
     * This stays 0 unless overrideAnnotationExpiration is called, and it is held in milliseconds.
     */
    private long mOverrideAnnotationExpiration;
    /**
     * By default each error is mapped to itself.
     */
    private Func1<Throwable, Throwable> errorHandler = new Func1<Throwable, Throwable>() {
        @Override
        public Throwable call(Throwable t) {
            return t;
        }
    };



    public MovieNetworkCacheBuilder setKeyTransformer(KeyTransformer keyTransformer) {
        // A null value is rejected at once with a NullPointerException.
        this.mKeyTransformer = MoviePreconditions.checkNotNull(keyTransformer);
        return this;
    }

    public MovieNetworkCacheBuilder setCache(MovieCache movieCache) {
        this.mCache = MoviePreconditions.checkNotNull(movieCache);
        return this;
    }

    /**
     * @deprecated , use {@link #overrideAnnotationCachePolicy(CachePolicy)}.
     */
    @Deprecated
    public MovieNetworkCacheBuilder setCachePolicy(CachePolicy cachePolicy) {
        return overrideAnnotationCachePolicy(cachePolicy);
    }

    public MovieNetworkCacheBuilder overrideAnnotationCachePolicy(CachePolicy cachePolicy) {
        // Null is accepted here; into() later replaces it with UNSPECIFIED.
        this.mOverrideAnnotationCachePolicy = cachePolicy;
        return this;
    }

    public MovieNetworkCacheBuilder setCacheParseAdapter(MovieNetworkCacheParser MovieNetworkCacheParser) {
        this.mParseAdapter = MoviePreconditions.checkNotNull(MovieNetworkCacheParser);
        return this;
    }

    public MovieNetworkCacheBuilder overrideAnnotationExpiration(long time, TimeUnit timeUnit) {
        // For example, (5, MINUTES) stores 300000.
        this.mOverrideAnnotationExpiration = timeUnit.toMillis(time);
        return this;
    }

    public MovieNetworkCacheBuilder setErrorHandler(Func1<Throwable, Throwable> errorHandler) {
        // A null handler is ignored, and the current handler is kept.
        if (errorHandler != null) {
            this.errorHandler = errorHandler;
        }

        return this;
    }

    public <T> T into(Class<T> tClass, T networkObject) {
        //需要通过指定一个cache
        if (this.mCache == null) {
            throw new IllegalStateException("Cache is not set.");
        }

        // Defaults are written into the builder's own fields, so a later into() on the same
        // builder reuses them.
        if (this.mParseAdapter == null) {
            this.mParseAdapter = new JavaBuiltInCacheParser();
        }

        if (this.mOverrideAnnotationCachePolicy == null) {
            this.mOverrideAnnotationCachePolicy = CachePolicy.UNSPECIFIED;
        }

        if (this.mKeyTransformer == null) {
            this.mKeyTransformer = new MovieCacheProxyHandler.DefaultKeyTransformerImpl();
        }

        return newProxy(tClass, new MovieCacheProxyHandler(networkObject, this.mOverrideAnnotationCachePolicy,
                this.mOverrideAnnotationExpiration, this.errorHandler, this.mCache, this.mKeyTransformer, this.mParseAdapter));
    }

    public static <T> T newProxy(Class<T> tClass, InvocationHandler invocationHandler) {
        MoviePreconditions.checkNotNull(invocationHandler);
        // Proxy can only implement interfaces, so a class is rejected with an
        // IllegalArgumentException whose message names it.
        MoviePreconditions.checkArgument(tClass.isInterface(), "%s is not an interface", new Object[]{tClass});
        // Every method call on the returned object is routed to the invocation handler.
        return tClass.cast(Proxy.newProxyInstance(tClass.getClassLoader(),
                new Class[]{tClass}, invocationHandler));
    }
}
