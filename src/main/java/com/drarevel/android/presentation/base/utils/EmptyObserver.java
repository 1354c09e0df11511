package com.drarevel.android.presentation.base.utils;

import rx.Observer;

/**
 * Observer that ignores every event; used where a stream is subscribed only for its side effects.
 */
public class EmptyObserver implements Observer<Object> {

    public static final EmptyObserver instance = new EmptyObserver();

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(Object o) {
    }
}
