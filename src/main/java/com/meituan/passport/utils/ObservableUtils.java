/*
 * RxJava 1 helpers for Passport requests: a throttle that lets one item through per tick of
 * another stream, a wrapper that runs a function when subscribed, a combinator that feeds
 * fingerprint and UUID values into a request factory, and a subscriber that ignores errors. Each
 * method returns a cold Observable or subscriber, so nothing runs until a caller subscribes.
 */
package com.meituan.passport.utils;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.meituan.passport.plugins.PassportPlugins;
import com.meituan.passport.plugins.PassportUUIDUtils;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.internal.util.ActionSubscriber;

public final class ObservableUtils {
    /**
     * No-op error handler used by safeSubscriber, so errors are dropped instead of raising
     * OnErrorNotImplementedException.
     */
    private static Action1<Throwable> ERROR_NOT_IMPLEMENTED = e -> {
    };

    /**
     * Counts interval emissions and pairs each source item with the latest count; filtering on a
     * changed count passes only the first item after each tick. Example: items a and b arrive
     * while the count is 2, so only a passes; after one tick the count is 3 and the next item c
     * passes. startWith(0) lets the first item through before any tick, since withLatestFrom drops
     * items until the other stream has emitted.
     */
    public static <T, R> Observable<T> onceInInterval(@NonNull Observable<T> observable, @NonNull Observable<R> intervalObservable) {
        return observable.withLatestFrom(
                intervalObservable.map(new Func1<R, Integer>() {
                    @Override
                    public Integer call(R r) {
                        return 1;
                    }
                }).scan(new Func2<Integer, Integer, Integer>() {
                    @Override
                    public Integer call(Integer sum, Integer item) {
                        return sum + item;
                    }
                }).startWith(0),
                new Func2<T, Integer, Pair<T, Integer>>() {
                    @Override
                    public Pair<T, Integer> call(T item, Integer i) {
                        return new Pair<>(item, i);
                    }
                }
        ).distinctUntilChanged(new Func1<Pair<T, Integer>, Integer>() {
            @Override
            public Integer call(Pair<T, Integer> tIntegerPair) {
                return tIntegerPair.second;
            }
        }).map(new Func1<Pair<T, Integer>, T>() {
            @Override
            public T call(Pair<T, Integer> tIntegerPair) {
                return tIntegerPair.first;
            }
        });
    }

    /**
     * 异步通用方法
     */
    public static <T> Observable<T> async(@NonNull final Func0<T> converter) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                // Skips the work when the subscriber has already unsubscribed.
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                // The converter runs on the subscribing thread; an exception from the converter or
                // from onNext is passed to onError.
                try {
                    subscriber.onNext(converter.call());
                    subscriber.onCompleted();
                } catch (Throwable e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * 通用的增加附加参数的请求
     *
     * @param filter 回调
     * @param <R>    请求结果
     */
    public static <R> Observable<R> additionalParams(@NonNull final Func2<String, String, Observable<R>> filter) {
        // combineLatest calls the filter with the fingerprint and UUID once both have emitted, and
        // again whenever either emits later; flatMap merges the returned request Observables into
        // one stream.
        return Observable.combineLatest(
                PassportPlugins.getInstance().getFingerPrintHook().fingerPrintObservable(),
                getUUIDObservable(),
                filter
        ).flatMap(new Func1<Observable<R>, Observable<? extends R>>() {
            @Override
            public Observable<? extends R> call(Observable<R> observable) {
                return observable;
            }
        });
    }

    /**
     * 获取UUID
     */
    private static Observable<String> getUUIDObservable() {
        PassportUUIDUtils passportUUIDUtils = PassportUUIDUtils.getInstance();
        if (passportUUIDUtils != null) {
            return passportUUIDUtils.UUIDObservable();
        }
        return null;
    }

    /**
     * 增加默认Error回调,防止OnErrorNotImplementException
     *
     * @param onSuccess 成功回调
     * @param <T>       回调类型
     * @return ActionSubscriber
     */
    public static <T> ActionSubscriber<T> safeSubscriber(Action1<T> onSuccess) {
        // Builds a subscriber from onSuccess with the no-op error handler and an empty completion
        // action.
        return new ActionSubscriber<>(onSuccess, ERROR_NOT_IMPLEMENTED, Actions.empty());
    }
}
