// Stand-in for the in-house Retrofit fork's RxJava 1 adapter (no served package): an Observable<T> runs the
// call when subscribed and emits the converted body (an error for a non-2xx reply), or the whole Response.
package com.sankuai.meituan.retrofit2.adapter.rxjava;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.CallAdapter;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public final class RxJavaCallAdapterFactory extends CallAdapter.Factory {

    public static RxJavaCallAdapterFactory create() {
        return new RxJavaCallAdapterFactory();
    }

    private RxJavaCallAdapterFactory() {
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (!(returnType instanceof ParameterizedType)
                || ((ParameterizedType) returnType).getRawType() != Observable.class) {
            return null;
        }
        Type inner = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        final boolean wantsResponse = inner instanceof ParameterizedType
                && ((ParameterizedType) inner).getRawType() == Response.class;
        final Type responseType = wantsResponse ? ((ParameterizedType) inner).getActualTypeArguments()[0] : inner;
        return new CallAdapter<Observable<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public <R> Observable<?> adapt(final Call<R> call) {
                return Observable.create(new Observable.OnSubscribe<Object>() {
                    @Override
                    public void call(Subscriber<? super Object> subscriber) {
                        final Call<R> c = call.clone();
                        subscriber.add(Subscriptions.create(new Action0() {
                            @Override
                            public void call() {
                                c.cancel();
                            }
                        }));
                        try {
                            Response<R> response = c.execute();
                            if (subscriber.isUnsubscribed()) {
                                return;
                            }
                            if (wantsResponse) {
                                subscriber.onNext(response);
                            } else if (response.isSuccessful()) {
                                subscriber.onNext(response.body());
                            } else {
                                throw new HttpException(response);
                            }
                        } catch (Throwable t) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(t);
                            }
                            return;
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        };
    }

    /** A reply outside 2xx where the caller asked for the body alone. */
    public static final class HttpException extends java.io.IOException {
        private final int code;

        HttpException(Response<?> response) {
            super("HTTP " + response.code() + " " + response.message());
            this.code = response.code();
        }

        public int code() {
            return code;
        }
    }
}
