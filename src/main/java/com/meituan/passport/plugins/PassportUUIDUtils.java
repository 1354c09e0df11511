/*
 * Lazily created singleton that gets a device UUID from GetUUID using the context held by
 * ContextSingleton. getUUID always fetches afresh, while UUIDObservable emits the cached uuid
 * field and fetches only when it is empty. Both paths write the shared uuid field, so a getUUID
 * call also refreshes what later subscriptions emit.
 */
package com.meituan.passport.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.singleton.ContextSingleton;
import com.meituan.uuid.GetUUID;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PassportUUIDUtils {
    private static PassportUUIDUtils INSTANCE;
    /**
     * Built once and handed to every caller; it is cold, so each subscription runs its body again
     * on the io scheduler.
     */
    private Observable<String> uuidObservable;
    private String uuid;

    private PassportUUIDUtils() {
    }

    public static PassportUUIDUtils getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PassportUUIDUtils();
        }
        return INSTANCE;
    }

    public String getUUID() {
        return syncRequestUUID(ContextSingleton.getInstance());
    }

    public Observable<String> UUIDObservable() {
        if (uuidObservable == null) {
            uuidObservable = Observable.create(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    if (!subscriber.isUnsubscribed()) {
                        if (TextUtils.isEmpty(uuid)) {
                            // A null from GetUUID comes back as an empty string; since that is
                            // still empty, the next subscription fetches again.
                            uuid = syncRequestUUID(ContextSingleton.getInstance());
                            subscriber.onNext(uuid);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onNext(uuid);
                            subscriber.onCompleted();
                        }
                    }
                }
            }).subscribeOn(Schedulers.io());
        }
        return uuidObservable;
    }

    /**
     * Stores the raw result, which may be null, in the uuid field before mapping null to an empty
     * string for the caller.
     */
    private String syncRequestUUID(Context context) {
        uuid = GetUUID.getInstance().getUUID(context);
        return uuid == null ? "" : uuid;
    }
}
