/*
 * Transformer that turns a data stream into load states and errors on the subjects it was given.
 * It emits LOADING on subscribe, EMPTY for items the mapper calls empty, NORMAL for each item
 * passed on, and ERROR plus the throwable on failure. The mapper is read as each item arrives;
 * with none set, every item passes.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.presentation.base.state.LoadState;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.Subject;

/**
 * 根据数据流发送加载状态和错误
 *
 * @param <T>
 */
public class StateProcessor<T> implements Observable.Transformer<T,T> {
    Subject<LoadState,LoadState> mStateSubject;
    Subject<Throwable,Throwable> mThrowableSubject;
    LogicStateMapper<T> mLogicStateMapper;

    public StateProcessor(Subject<LoadState, LoadState> stateSubject,  Subject<Throwable,Throwable> throwableSubject) {
        mStateSubject = stateSubject;
        mThrowableSubject = throwableSubject;
    }

    public StateProcessor setLogicStateMapper(LogicStateMapper<T> logicStateMapper){
        mLogicStateMapper = logicStateMapper;
        return this;
    }

    @Override
    public Observable<T> call(Observable<T> tObservable) {
        return tObservable.doOnSubscribe(new Action0() {
            @Override
            public void call() {
                mStateSubject.onNext(LoadState.LOADING);
            }
        }).flatMap(new Func1<T, Observable<T>>() {
            @Override
            public Observable<T> call(T t) {
                //先处理逻辑层错误，逻辑层可返回空，或者业务错误
                if (mLogicStateMapper != null) {
                    //检测空
                    if (mLogicStateMapper.isEmpty(t)) {
                        mStateSubject.onNext(LoadState.EMPTY);
                        // Drops only this item without ending the stream, so a later item can
                        // still produce NORMAL.
                        return Observable.empty();//流里终止向下传递
                    }
                    //检测逻辑错误
                    Throwable thro = mLogicStateMapper.logicError(t);
                    if (thro != null) {
                        // A business error travels the same path as a source error, so both end in
                        // ERROR below.
                        return Observable.error(thro);//流里将异常传播下去
                    }
                }
                return Observable.just(t);
            }
        }).doOnNext(new Action1<T>() {
            @Override
            public void call(T t) {
                mStateSubject.onNext(LoadState.NORMAL);
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // ERROR is pushed to the state stream before the throwable is pushed to the error
                // stream.
                mStateSubject.onNext(LoadState.ERROR);
                mThrowableSubject.onNext(throwable);
            }
        });
    }
}
