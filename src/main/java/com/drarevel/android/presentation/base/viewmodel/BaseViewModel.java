/*
 * Contract shared by the view models and SerialViewModelManager: start with params, release with
 * destory, observe state, errors and data, and report an item count.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.state.LoadState;

import rx.Observable;

/**
 * @param <P>
 * @param <VM>
 */
public interface BaseViewModel<P, VM> {
    void start(Params<P> params);

    void destory();

    Observable<LoadState> getStateEvents();

    Observable<Throwable> getErrorEvents();

    Observable<VM> getDataEvents();

    /**
     * 返回Item的数目，用于判断是否空
     * @return
     */
    int getItemNum();
}
