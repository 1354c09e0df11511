/*
 * Wraps another fetcher and starts it after `time` milliseconds using an RxJava timer. Callbacks
 * from the wrapped fetcher are forwarded with this wrapper passed as the fetcher, so callers only
 * ever see the wrapper. State reads and writes are delegated to the wrapped fetcher, so this
 * object's own state field stays at -1. cancel stops a pending timer and also cancels the wrapped
 * fetcher.
 */
package com.dianping.nvnetwork.failover.fetcher;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class DelayDataFetcher extends BaseDataFetcher {
    
    private final BaseDataFetcher dataFetcher;
    private final long time;
    private Subscription subscription;

    public DelayDataFetcher(BaseDataFetcher dataFetcher, long time) {
        this.dataFetcher = dataFetcher;
        this.time = time;
    }

    @Override
    public void fetch(final Request request, final Callback callback) {
        // The timer emits once after the delay, and doOnNext then starts the inner fetch on the
        // timer's thread. The subscription is kept so that cancel can stop the timer before it
        // fires.
        subscription = Observable.timer(time, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // A fresh Callback replaces whatever fetcher the inner one reports with
                        // DelayDataFetcher.this. When the caller's callback is null, each forward
                        // is skipped.
                        dataFetcher.fetch(request, new Callback() {
                            @Override
                            public void onFetchStartPoint(DataFetcher fetcher, Request request) {
                                if (callback != null) {
                                    callback.onFetchStartPoint(DelayDataFetcher.this, request);
                                }
                            }

                            @Override
                            public void onFetchEndPoint(DataFetcher fetcher, Request request, Response response, Throwable tr) {
                                if (callback != null) {
                                    callback.onFetchEndPoint(DelayDataFetcher.this, request, response, tr);
                                }
                            }

                            @Override
                            public void onCompleted(DataFetcher fetcher, Response response, Throwable tr) {
                                if (callback != null) {
                                    callback.onCompleted(DelayDataFetcher.this, response, tr);
                                }
                            }
                        });
                    }
                })
                .subscribe();
    }

    @Override
    protected void setState(int state) {
        // Delegating means the inner fetcher's transition rules apply: for example, setState(5)
        // only works after the inner fetch has set 0.
        dataFetcher.setState(state);
    }

    @Override
    public int getState() {
        return dataFetcher.getState();
    }

    @Override
    public void cancel() {
        // Subscription is null if fetch was never called. Once the timer has fired, unsubscribing
        // no longer stops the started fetch, which is why dataFetcher.cancel() always runs as
        // well.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        dataFetcher.cancel();
    }
    
}
