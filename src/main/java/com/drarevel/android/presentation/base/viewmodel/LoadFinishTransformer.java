/*
 * Turns a state stream into a single true once loading ends. It drops the first event, waits for
 * the first state that is not LOADING, and emits true whatever that state is. If the source
 * completes before such a state arrives, first() signals an error instead.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.presentation.base.state.LoadState;

import rx.Observable;
import rx.functions.Func1;

/**
 * 收到Loading之后的第一个非Loading状态即结束
 */
public class LoadFinishTransformer implements Observable.Transformer<LoadState, Boolean> {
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
                        return true;
                    }
                })
                .first();
    }
}
