/*
 * Base of the use cases. A subclass supplies buildUseCaseObservable, and execute() wraps that
 * observable with the work and UI schedulers taken from a SchedulerProvider.
 */
package com.drarevel.android.domain.base.usecases;

import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;

import rx.Observable;
import rx.Scheduler;

/**
 * 用例基类<br />
 */
public abstract class BaseUseCase<P, R> {

    protected SchedulerProvider mSchedulerProvider;
    /**
     * Uses the shared static SchedulerProviderImpl.instance. The other constructor takes any
     * provider, which must not be null because execute() calls it.
     */
    public BaseUseCase(){
        //采用默认的SchedulerProviderImpl
        mSchedulerProvider = SchedulerProviderImpl.instance;
    }

    /**
     * 带有调度线程的用例.<br />
     * 子类需要重写buildUseCaseObservable()提供Observable.
     * @param schedulerProvider 可传入任意自定义的不依赖于安卓平台的SchedulerProvider.
     */
    public BaseUseCase(SchedulerProvider schedulerProvider){
        mSchedulerProvider = schedulerProvider;
    }

    /**
     * 子类需要实现此接口，用来进行具体的业务操作.<br />
     * @param
     * @return
     */
    protected abstract Observable<? extends R> buildUseCaseObservable(Params<P> params);

    /**
     * buildUseCaseObservable is called anew on every execute(), and the result is returned without
     * being subscribed.
     */
    public Observable<? extends R> execute(Params<P> params){
        Observable<? extends R> observable = buildUseCaseObservable(params);
        Scheduler workScheduler = mSchedulerProvider.getWorkScheduler();
        Scheduler subscribeScheduler = mSchedulerProvider.getUiScheduler();
        // A null scheduler skips that step. subscribeOn moves subscription work to the work
        // scheduler, and observeOn delivers results on the UI scheduler.
        if (workScheduler != null) {
            observable = observable.subscribeOn(workScheduler);
        }
        if (subscribeScheduler != null) {
            observable = observable.observeOn(subscribeScheduler);
        }
        return observable;
    }
}
