/*
 * Maps a load state to whether it is LOADING, so a state stream can be exposed as a busy flag.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.presentation.base.state.LoadState;

import rx.functions.Func1;

public class LoadActiveFunc implements Func1<LoadState, Boolean>{
    @Override
    public Boolean call(LoadState loadState) {
        return loadState == LoadState.LOADING;
    }
}
