package com.meituan.android.movie.cache;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Wraps each Observable-returning service call with the disk cache according to the policy;
 * values read or fetched are told their origin (OriginFromProvider), network errors go through
 * the error handler. Other methods are called straight through.
 */
final class MovieCacheProxyHandler implements InvocationHandler {

    private final Object networkObject;
    private final CachePolicy cachePolicy;
    private final long expirationMillis;
    private final Func1<Throwable, Throwable> errorHandler;
    private final MovieCache cache;
    private final KeyTransformer keyTransformer;
    private final MovieNetworkCacheParser parser;

    MovieCacheProxyHandler(Object networkObject, CachePolicy cachePolicy, long expirationMillis,
                           Func1<Throwable, Throwable> errorHandler, MovieCache cache,
                           KeyTransformer keyTransformer, MovieNetworkCacheParser parser) {
        this.networkObject = networkObject;
        this.cachePolicy = cachePolicy;
        this.expirationMillis = expirationMillis;
        this.errorHandler = errorHandler;
        this.cache = cache;
        this.keyTransformer = keyTransformer;
        this.parser = parser;
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class || method.getReturnType() != Observable.class) {
            try {
                return method.invoke(networkObject, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        Type returnType = method.getGenericReturnType();
        Type valueType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        final CacheContext context = new CacheContext(new ServiceMethodInfo(method), args == null ? new Object[0] : args, valueType);
        final String key = keyTransformer.transform(context);

        Observable<Record> network = Observable.defer(new Func0<Observable<Record>>() {
            @Override
            public Observable<Record> call() {
                try {
                    return ((Observable<?>) method.invoke(networkObject, args)).map(new Func1<Object, Record>() {
                        @Override
                        public Record call(Object o) {
                            return new Record(o, Record.ORIGIN_NETWORK);
                        }
                    });
                } catch (InvocationTargetException e) {
                    return Observable.error(e.getCause());
                } catch (IllegalAccessException e) {
                    return Observable.error(e);
                }
            }
        });

        Observable<Record> result;
        switch (cachePolicy) {
            case STORE_ONLY:
                result = network.doOnNext(store(context, key));
                break;
            case PREFER_NETWORK:
                result = network.doOnNext(store(context, key)).onErrorResumeNext(new Func1<Throwable, Observable<Record>>() {
                    @Override
                    public Observable<Record> call(Throwable t) {
                        Record record = read(context, key, false);
                        return record != null ? Observable.just(record) : Observable.<Record>error(t);
                    }
                });
                break;
            case PREFER_CACHE:
                final Observable<Record> fetch = network.doOnNext(store(context, key));
                result = Observable.defer(new Func0<Observable<Record>>() {
                    @Override
                    public Observable<Record> call() {
                        Record record = read(context, key, true);
                        return record != null ? Observable.just(record) : fetch;
                    }
                });
                break;
            default:
                result = network;
                break;
        }
        return result.map(new Func1<Record, Object>() {
            @Override
            public Object call(Record record) {
                if (record.object instanceof OriginFromProvider) {
                    ((OriginFromProvider) record.object).setOriginFrom(record.origin == Record.ORIGIN_NETWORK
                            ? OriginFromProvider.OriginFrom.NET : OriginFromProvider.OriginFrom.DISK);
                }
                return record.object;
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<Object>>() {
            @Override
            public Observable<Object> call(Throwable t) {
                return Observable.error(errorHandler.call(t));
            }
        });
    }

    private rx.functions.Action1<Record> store(final CacheContext context, final String key) {
        return new rx.functions.Action1<Record>() {
            @Override
            public void call(Record record) {
                if (record.object == null) {
                    return;
                }
                try {
                    OutputStream out = cache.newOutputStreamForKey(key);
                    parser.writeToCache(out, context, record.object);
                } catch (Exception ignore) {
                    // a value that cannot be stored is still delivered
                }
            }
        };
    }

    /** The stored value, or null when there is none, it cannot be read, or (checkExpiry) it has expired. */
    private Record read(CacheContext context, String key, boolean checkExpiry) {
        try {
            if (checkExpiry && System.currentTimeMillis() - cache.getCreateTimeForKey(key) >= expirationMillis) {
                return null;
            }
            InputStream in = cache.getInputStreamForKey(key);
            Object object = parser.readFromCache(in, context);
            return object == null ? null : new Record(object, Record.ORIGIN_DISK);
        } catch (Exception e) {
            return null;
        }
    }

    static final class DefaultKeyTransformerImpl extends KeyTransformer {
    }
}
