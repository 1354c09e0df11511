package com.drarevel.android.resinject;

import android.view.View;

import rx.Observable;

/**
 * A pull-to-refresh container around a scrolling view: emits each pull, and shows the refreshing
 * state it is given.
 */
public interface ICompatPullToRefreshView<T extends View> {
    Observable<Void> getRefreshEvents();

    void subscribe(Observable<Boolean> refreshing);

    T getRefreshableView();
}
