/*
 * Like LoadFinishTransformer, but it reports success. After skipping the first event, it takes the
 * first non-LOADING state, maps it to one boolean and completes.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.presentation.base.state.LoadState;

import rx.Observable;
import rx.functions.Func1;

public class LoadResultTransformer implements Observable.Transformer<LoadState, Boolean> {
    @Override
    public Observable<Boolean> call(Observable<LoadState> loadStateObservable) {
        return loadStateObservable
                //忽略第一个事件
                .skip(1)
                .first(new Func1<LoadState, Boolean>() {
                    @Override
                    public Boolean call(LoadState loadState) {
                        return loadState != LoadState.LOADING;
                    }
                })
                .map(new Func1<LoadState, Boolean>() {
                    @Override
                    public Boolean call(LoadState loadState) {
                        // EMPTY and NORMAL count as success, while ERROR or any other non-LOADING
                        // state gives false. For example, a skipped replay, then LOADING, then
                        // ERROR yields false.
                        return loadState == LoadState.EMPTY || loadState == LoadState.NORMAL;
                    }
                })
                .first();
    }
}
