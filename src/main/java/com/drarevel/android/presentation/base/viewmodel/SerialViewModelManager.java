/*
 * Runs a list of view models one after another and merges them into a single load state. Each
 * start pairs the view models with configs from the provider and starts each one on the main
 * thread. It then waits, through LoadResultTransformer on that child's state stream, for the
 * outcome before starting the next. The core view model decides the merged state: success sets
 * NORMAL, or EMPTY for an empty first page, and failure stops the chain and yields ERROR.
 * isLoading blocks overlapping starts until the chain ends.
 */
package com.drarevel.android.presentation.base.viewmodel;

import android.util.Pair;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.state.LoadState;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public class SerialViewModelManager implements BaseViewModel<Void, Void> {
    private List<BaseViewModel> mViewModels;
    /**
     * Guards against overlapping runs; start sets it, and the run's result, completion or error
     * clears it.
     */
    private volatile boolean isLoading = false;
    private SerializedSubject<LoadState, LoadState> stateEvents = BehaviorSubject.<LoadState>create().toSerialized();
    CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private Func0<Observable<SubViewModelConfig>> mConfigProvider;
    /**
     * True once the core has succeeded in the current run, so a repeated start during that run
     * reports NORMAL instead of waiting.
     */
    private boolean isCoreFinished;

    @Deprecated
    public SerialViewModelManager(final List<BaseViewModel> baseViewModel, final Func0<Observable<? extends Params>> paramsSource) {
        mViewModels = baseViewModel;

        mConfigProvider = new Func0<Observable<SubViewModelConfig>>() {
            @Override
            public Observable<SubViewModelConfig> call() {
                // paramsSource is called again on every start. Zipping with 1..n numbers the
                // params so only the first is core, and params beyond the number of view models
                // are dropped.
                return paramsSource.call().zipWith(Observable.range(1, baseViewModel.size()), new Func2<Params, Integer, SubViewModelConfig>() {
                    @Override
                    public SubViewModelConfig call(Params params, Integer index) {
                        //只有首个ViewModel是core
                        if (index == 1) {
                            return new SubViewModelConfig(params, true);
                        } else {
                            return new SubViewModelConfig(params, false);
                        }
                    }
                });
            }
        };
    }

    /**
     * 标记为core的ViewModel返回的时候，控制state返回什么
     *
     * @param configProvider
     * @param baseViewModel
     */
    public SerialViewModelManager(Func0<Observable<SubViewModelConfig>> configProvider, List<BaseViewModel> baseViewModel) {
        mConfigProvider = configProvider;
        mViewModels = baseViewModel;
    }

    @Override
    public void start(final Params<Void> refreshParams) {
        //正在加载中，就不执行了
        if (isLoading) {
            //core已经完成了，就直接返回
            if (isCoreFinished) stateEvents.onNext(LoadState.NORMAL);
            return;
        }
        isLoading = true;
        isCoreFinished = false;

        // An offset below 1 means the first page. For example, an empty core page at offset 0
        // gives EMPTY, while at offset 20 it gives NORMAL.
        final boolean isFirstPage = refreshParams.mPageParams.getOffset() < 1;

        onStart(refreshParams);

        // zipWith stops at the shorter side, so a view model without a config is never started.
        Subscription subscription = Observable.from(mViewModels)
                .zipWith(mConfigProvider.call(), new Func2<BaseViewModel, SubViewModelConfig, Pair<BaseViewModel, SubViewModelConfig>>() {
                    @Override
                    public Pair<BaseViewModel, SubViewModelConfig> call(BaseViewModel baseViewModel, SubViewModelConfig params) {
                        return new Pair<BaseViewModel, SubViewModelConfig>(baseViewModel, params);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<Pair<BaseViewModel, SubViewModelConfig>, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final Pair<BaseViewModel, SubViewModelConfig> params) {
                        // This stream is built before start runs but is subscribed only after it
                        // returns. For an AbsViewModel child, the first event seen is the replay
                        // of its current state, which LoadResultTransformer skips.
                        Observable<Boolean> booleanObservable = params.first.getStateEvents()
                                .compose(new LoadResultTransformer()) //每次只取第一个
                                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(Boolean aBoolean) {
                                        //core返回false或者是error，流就断开了
                                        if (aBoolean && (params.second.isCore)) {
                                            //收到了core的回调,标识core已经加载完成了
                                            boolean isEmpty = false;
                                            // Only DefaultPageViewModel results are checked for
                                            // items; any other core counts as non-empty.
                                            if (params.first instanceof DefaultPageViewModel) {
                                                BaseViewModel defaultPageViewModel = params.first;
                                                //如果是分页，就判断是否加载到了数据
                                                int itemNum = defaultPageViewModel.getItemNum();
                                                isEmpty = itemNum < 1;
                                            }
                                            //确定为空，且是第一页，就直接发送empty
                                            if (isEmpty && isFirstPage) {
                                                stateEvents.onNext(LoadState.EMPTY);
                                            } else {
                                                stateEvents.onNext(LoadState.NORMAL);
                                            }
                                            isCoreFinished = true;
                                        }
                                        // A failed core ends the chain with
                                        // CoreViewModelErrorException, so the remaining children
                                        // are not started and onError sets ERROR. A non-core false
                                        // passes on as a value.
                                        if (!aBoolean && params.second.isCore) {
                                            return Observable.error(new CoreViewModelErrorException());
                                        } else {
                                            return Observable.just(aBoolean);
                                        }
                                    }
                                });

                        // Each child's params take the origin of the refresh request before that
                        // child starts.
                        params.second.params.setOrigin(refreshParams.mOrigin);
                        params.first.start(params.second.params);
                        return booleanObservable;
                    }
                }).buffer(mViewModels.size()) //处理结果，BaseViewModel的执行结果
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        // Reached for a core failure or an error from the config source.
                        stateEvents.onNext(LoadState.ERROR);
                    }

                    @Override
                    public void onNext(List<Boolean> booleans) {
                        isLoading = false;
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    protected void onStart(Params<Void> params) {
        stateEvents.onNext(LoadState.LOADING);
    }

    @Override
    public void destory() {
        // Stops the running chain first, then destroys every child, including any the chain never
        // started.
        mCompositeSubscription.unsubscribe();
        for (BaseViewModel viewModel : mViewModels) {
            viewModel.destory();
        }
    }

    @Override
    public Observable<LoadState> getStateEvents() {
        // The BehaviorSubject replays the last merged state to each new subscriber.
        return stateEvents.observeOn(SchedulerProviderImpl.instance.getUiScheduler()).asObservable();
    }

    @Override
    public Observable<Throwable> getErrorEvents() {
        // The manager exposes only the merged state; errors and data stay on each child's own
        // streams.
        return Observable.empty();
    }

    @Override
    public Observable<Void> getDataEvents() {
        return Observable.empty();
    }

    @Override
    public int getItemNum() {
        return 0;
    }

    /**
     * Pairs one child's params with whether that child is the core that decides the merged state.
     */
    public static class SubViewModelConfig<T> {
        Params<T> params;
        boolean isCore;

        public SubViewModelConfig(Params<T> params, boolean isCore) {
            this.params = params;
            this.isCore = isCore;
        }
    }

    public static class CoreViewModelErrorException extends RuntimeException {
    }
}
