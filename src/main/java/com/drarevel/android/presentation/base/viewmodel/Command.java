/*
 * A command that runs against a binder, yields an Observable<Boolean> and is released through
 * onDestroy.
 */
package com.drarevel.android.presentation.base.viewmodel;

import rx.Observable;

public interface Command<T> {
    Observable<Boolean> execute(T binder);
    void onDestroy();
}
