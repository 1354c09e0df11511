/*
 * Subclasses supply a blocking fingerprint lookup, and this class exposes it in two ways.
 * fingerPrintObservable runs the lookup on the Rx io scheduler, emits one value and completes, or
 * errors if the lookup throws IOException or returns empty. requestfingerPrint runs it on the
 * caller's thread and swallows IOException. Nothing is cached, so every subscription or call
 * repeats the lookup.
 */
package com.meituan.passport.plugins;

import android.text.TextUtils;

import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 网络指纹hook
 */
public abstract class FingerPrintHook {

    /**
     * 同步阻塞，等待并返回fingerprint，一般在Rx的io线程进行。
     */
    protected abstract String syncRequestfingerPrint() throws IOException;

    private Observable<String> fingerPrintRequestObservable() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // An already unsubscribed subscriber gets no lookup and no events.
                if (!subscriber.isUnsubscribed()) {
                    try {
                        String fingerprint = syncRequestfingerPrint();
                        if (TextUtils.isEmpty(fingerprint)) {
                            // An empty or null result becomes an error, so subscribers never
                            // receive an empty fingerprint.
                            throw new IOException("fingerPrint is empty");
                        }
                        subscriber.onNext(fingerprint);
                        subscriber.onCompleted();
                    } catch (IOException e) {
                        subscriber.onError(e);
                    }
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    public Observable<String> fingerPrintObservable() {
        return fingerPrintRequestObservable();

    }

    /**
     * Blocks the calling thread. An IOException yields an empty string, but a null returned by the
     * subclass is passed back unchanged.
     */
    public String requestfingerPrint() {
        String fingerPrint = "";
        try {
            fingerPrint = syncRequestfingerPrint();
        } catch (IOException ignored) {
        }
        return fingerPrint;
    }
}
