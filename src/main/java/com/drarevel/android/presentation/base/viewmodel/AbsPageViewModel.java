/*
 * Adds paging on top of AbsViewModel: the page use case supplies each request, and next() fetches
 * the following page only while the use case reports more. Each raw page also reports a PageResult
 * on its own stream before it is mapped. The page-aware LogicStateMapper turns a null page, or one
 * with no data, into the EMPTY state.
 */
package com.drarevel.android.presentation.base.viewmodel;

import com.drarevel.android.domain.base.Util;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.usecases.BasePageUseCase;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * 需要分页功能的ViewModel
 * @param <P> 参数
 * @param <Entity> 原始数据
 * @param <VM> 经过转换后的数据
 */
public abstract class AbsPageViewModel<P, Entity, VM> extends AbsViewModel<P, PageBase<Entity>, PageBase<VM>> {
    private BasePageUseCase<P, Entity> mBasePageUseCase;

    /**
     * A PublishSubject keeps no past value, so a PageResult emitted before anyone subscribes
     * through getPageResult is lost.
     */
    private PublishSubject<PageResult> pageLoadResult = PublishSubject.create();

    public AbsPageViewModel(BasePageUseCase<P, Entity> useCase) {
        super(useCase);
        mBasePageUseCase = useCase;
        //替换为分页自己的LogicStateMapper
        mStateProcesser.setLogicStateMapper(getLogicStateMapper());
    }

    /**
     * When hasMore is false nothing runs, so the call emits no LOADING state and no PageResult.
     */
    public void next() {
        if (mBasePageUseCase.hasMore())
            execute(mBasePageUseCase.next());
    }

    @Override
    protected void execute(Observable<? extends PageBase<Entity>> observable) {
        super.execute(
                //拦截下来再向下传递
                observable.doOnNext(new Action1<PageBase<Entity>>() {
                    @Override
                    public void call(PageBase<Entity> pageBase) {
                        // This reads the raw page before mapping, so the PageResult is emitted
                        // even when the mapped page later turns out empty and the state becomes
                        // EMPTY.
                        pageLoadResult.onNext(new PageResult(pageBase.hasMore(), false));
                    }
                })
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Only errors from the use case reach here; a logic error raised
                                // later by the state mapper produces no PageResult.
                                pageLoadResult.onNext(new PageResult(false, true));
                            }
                        })
        );
    }

    public Observable<PageResult> getPageResult() {
        return pageLoadResult.share();
    }

    @Override
    protected LogicStateMapper getLogicStateMapper() {
        return new LogicStateMapper<PageBase<VM>>() {
            @Override
            public boolean isEmpty(PageBase<VM> data) {
                return data == null || Util.isEmpty(data.getData());
            }

            @Override
            public Throwable logicError(PageBase<VM> data) {
                return null;
            }
        };
    }

    /**
     * 用于返回当次加载的结果、
     */
    public static class PageResult {
        /**
         * 是否还有下一页
         */
        public final boolean hasNext;
        /**
         * 这次加载是否发生了错误
         */
        public final boolean isError;

        public PageResult(boolean hasNext, boolean isError) {
            this.hasNext = hasNext;
            this.isError = isError;
        }
    }
}
