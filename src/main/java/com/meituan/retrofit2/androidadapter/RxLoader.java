/*
 * Adapts an RxJava Observable to an Android support Loader, wrapping each emitted item or error in
 * a Try and delivering it on the main thread. onStartLoading subscribes on the first start, and on
 * later starts redelivers the cached result or resubscribes after a failure when
 * onStartErrorResume is set. onAbandon unsubscribes and clears the subscription, so the next start
 * subscribes again.
 */
package com.meituan.retrofit2.androidadapter;

import android.content.Context;
import android.support.v4.content.Loader;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class RxLoader<D> extends Loader<Try<D>> implements Observer<D> {
    private final Observable<D> observable;
    private Subscription subscription;

    /**
     * Last delivered result, kept so a restart can redeliver it without resubscribing; null until
     * the first event arrives.
     */
    private Try<D> data;
    private final boolean onStartErrorResume;

    public RxLoader(Context context, Observable<D> observable, boolean onStartErrorResume) {
        super(context);
        // 在主线程里接收事件
        this.observable = observable.observeOn(AndroidSchedulers.mainThread());
        this.onStartErrorResume = onStartErrorResume;
    }

    @Override
    protected void onStartLoading() {
        if(subscription == null) {
            subscription = observable.subscribe(this);
        } else if(data != null) {
            if(!data.isSuccess() && onStartErrorResume) {
                // Cleared so a start during the retry does not redeliver the old failure.
                data = null;
                subscription = observable.subscribe(this);
            } else {
                deliverResult(data);
            }
        }
    }

    @Override
    public void onCompleted() {

    }

    //dispatch all errors to loader.
    @Override
    public void onError(Throwable e) {
        data = Try.<D>failure(e);
        deliverResult(data);
    }

    @Override
    public void onNext(D o) {
        // wrap the value in a success state
        data = Try.success(o);
        // deliver the wrapped result to the loader
        deliverResult(data);
    }


    @Override
    protected void onAbandon() {
        if(subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
