/*
 * Stand-in for Picasso's observable: the result of a Picasso computation, to subscribe to.
 */
package com.dianping.picasso.rx;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class PicassoObservable<T> {

    private final Observable<T> observable;

    private PicassoObservable(Observable<T> observable) {
        this.observable = observable;
    }

    public static <T> PicassoObservable<T> createObservable(Observable<T> observable) {
        return new PicassoObservable<>(observable);
    }

    public Subscription subscribe(Subscriber<? super T> subscriber) {
        return observable.subscribe(subscriber);
    }
}
