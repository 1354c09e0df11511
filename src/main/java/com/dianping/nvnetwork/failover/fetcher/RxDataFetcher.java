/*
 * Runs a request through an Observable that the subclass builds, and maps its outcome to states
 * and callbacks. fetch sets state 0, reports the start, then subscribes. The first item sets state
 * 5 and an error sets state 10; each reports both the end point and completion. cancel
 * unsubscribes and sets state 15.
 */
package com.dianping.nvnetwork.failover.fetcher;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public abstract class RxDataFetcher extends BaseDataFetcher {

    private Subscription subscription;

    protected abstract Observable<Response> buildObservable(Request request);

    @Override
    public void fetch(final Request request, final Callback callback) {
        setState(0);
        if (callback != null) {
            callback.onFetchStartPoint(RxDataFetcher.this, request);
        }
        // On success, onFetchEndPoint receives getDefaultResponse() while onCompleted receives the
        // emitted response. If several items arrive, callbacks fire for each one, but only the
        // first setState(5) takes effect.
        subscription = buildObservable(request).subscribe(new SafeSubscriber<Response>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // super.onError prints the stack trace before the state moves from 0 to 10.
                setState(10);
                if (callback != null) {
                    callback.onFetchEndPoint(RxDataFetcher.this, request, getDefaultResponse(), e);
                    callback.onCompleted(RxDataFetcher.this, getDefaultResponse(), e);
                }
            }

            @Override
            public void onNext(Response response) {
                setState(5);
                if (callback != null) {
                    callback.onFetchEndPoint(RxDataFetcher.this, request, getDefaultResponse(), null);
                    callback.onCompleted(RxDataFetcher.this, response, null);
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        setState(15);
    }

    /**
     * The empty onCompleted means an Observable that finishes without emitting anything leaves the
     * state at 0 and invokes no callback.
     */
    protected class SafeSubscriber<T> extends Subscriber<T> {

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
        }

        @Override
        public void onNext(T t) {

        }
    }

}
