/*
 * Runs a use case and publishes the outcome as three streams: load state, errors and mapped data.
 * start() calls onStart, then execute subscribes the use case's observable through the subclass
 * mapping (the view model itself is the Func1), then through the StateProcessor that derives the
 * states, and finally pushes each surviving value to the data stream. All subscriptions share one
 * CompositeSubscription that destory() cancels.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.base.usecases.BaseUseCase;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.EmptyObserver;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class AbsViewModel<P, Entity, VM> implements BaseViewModel<P, VM>, ViewModelMapper<Entity, VM> {
    private BaseUseCase<P, Entity> usecase;
    /**
     * A BehaviorSubject replays the latest state to each new subscriber, which is why the load
     * transformers skip the first event they get.
     */
    protected SerializedSubject<LoadState, LoadState> stateEvents = BehaviorSubject.<LoadState>create().toSerialized();
    protected SerializedSubject<Throwable, Throwable> throwableEvents = PublishSubject.<Throwable>create().toSerialized();
    /**
     * Also a BehaviorSubject, so a late subscriber still receives the last mapped value.
     */
    protected BehaviorSubject<VM> dataEvents = BehaviorSubject.create();
    protected CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    protected StateProcessor<VM> mStateProcesser;

    public AbsViewModel(BaseUseCase<P, Entity> usecase) {
        this.usecase = usecase;
        mStateProcesser = new StateProcessor<>(stateEvents, throwableEvents);
        mStateProcesser.setLogicStateMapper(getLogicStateMapper());
    }

    protected LogicStateMapper getLogicStateMapper() {
        return new LogicStateMapper<VM>() {
            @Override
            public boolean isEmpty(VM data) {
                return false;
            }

            @Override
            public Throwable logicError(VM data) {
                return null;
            }
        };
    }

    @Override
    public void start(Params<P> params) {
        onStart(params);
        execute(usecase.execute(params));
    }

    protected void onStart(Params<P> params) {

    }

    protected void execute(Observable<? extends Entity> observable) {
        // Mapping runs first, so the LogicStateMapper sees view data, and a value reaches
        // dataEvents only after StateProcessor has dropped empty results and emitted NORMAL.
        this.mCompositeSubscription.add(observable
                .map(this)
                .compose(mStateProcesser)
                .doOnNext(new Action1<VM>() {
                    @Override
                    public void call(VM vm) {
                        dataEvents.onNext(vm);
                    }
                })
                .subscribe(EmptyObserver.instance));
    }

    @Override
    public void destory() {
        // In RxJava 1 a CompositeSubscription that has been unsubscribed cancels anything added
        // later, so an execute after destory is cancelled at once.
        mCompositeSubscription.unsubscribe();
    }

    @Override
    public Observable<LoadState> getStateEvents() {
        return stateEvents.share();
    }

    @Override
    public Observable<Throwable> getErrorEvents() {
        return throwableEvents.share();
    }

    @Override
    public Observable<VM> getDataEvents() {
        return dataEvents.share();
    }

    public Observable<Boolean> getActiveEvents() {
        // For example, LOADING then NORMAL yields true then false.
        return stateEvents.share().map(new LoadActiveFunc());
    }
}
