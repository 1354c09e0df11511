/*
 * Adds paging on top of BaseUseCase. execute() starts a paged query from Params that must carry
 * page parameters, and next() fetches the pages that follow. Both go through _execute, which
 * builds the subclass's observable, applies the provider's schedulers, then maps every emitted
 * page through a PageIterator. That iterator is shared state, so execute() must run before next().
 * Until execute() has run, hasMore() and getItemNum() return fixed answers.
 */
package com.drarevel.android.domain.base.usecases;

import com.drarevel.android.domain.base.Util;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.providers.SchedulerProvider;
import com.drarevel.android.domain.base.request.PageIterator;
import com.drarevel.android.domain.base.request.Params;

import rx.Observable;
import rx.Scheduler;

/**
 * 用例基类，分页查询接口的抽象.<br />
 */
public abstract class BasePageUseCase<P, VM> extends BaseUseCase<P, PageBase<VM>> {

    /**
     * Created by execute() from its Params, recreated for a different Params and otherwise reset. next() always
     * pages with the Params the iterator holds.
     */
    private PageIterator<P, VM> mPageIterator;

    public BasePageUseCase() {
    }

    public BasePageUseCase(SchedulerProvider schedulerProvider) {
        super(schedulerProvider);
    }

    /**
     * 内部调用{@link #buildUseCaseObservable(Params)} 用给定的参数获取分页数据.<br />
     * @param params
     * @return
     */
    public Observable<? extends PageBase<VM>> execute(Params<P> params){
        // A null params itself fails here with a NullPointerException, raised by the field access
        // before the check runs.
        Util.checkNull(params.mPageParams, "Params pageparams should not be NULL!");
        // The comparison is by reference. Passing the same Params instance again resets the
        // iterator, while any other instance gets a new iterator even if its contents are equal.
        if (mPageIterator == null || mPageIterator.getParams() != params) {
            mPageIterator = new PageIterator<P, VM>(params);
        } else {
            mPageIterator.reset();
        }

        //拦截接口，处理分页数据。
        return _execute(params);
    }

    private Observable<? extends PageBase<VM>> _execute(Params<P> params){
        Observable<? extends PageBase<VM>> observable = buildUseCaseObservable(params);

        Scheduler workScheduler = mSchedulerProvider.getWorkScheduler();
        Scheduler subscribeScheduler = mSchedulerProvider.getUiScheduler();
        if (workScheduler != null) {
            observable = observable.subscribeOn(workScheduler);
        }
        if (subscribeScheduler != null) {
            observable = observable.observeOn(subscribeScheduler);
        }
        // The map runs after observeOn, so when a UI scheduler is set, the iterator sees each page
        // on that scheduler.
        observable = observable.map(mPageIterator);
        return observable;
    }

    /**
     * 获取下一页数据.<br />
     * @return
     */
    public Observable<? extends PageBase<VM>> next(){
        Util.checkNull(mPageIterator, "You need call execute() first!");
        Params<P> params = mPageIterator.getParams();
        // When there are no more pages, no request is built. The last page is emitted again, or an
        // error if no last page was kept.
        if (!mPageIterator.isHasMore()) {
            PageBase<VM> lastData = mPageIterator.getLastPageData();
            if (lastData !=null){
                return Observable.just(lastData);
            }else {
                return Observable.error(new Throwable("unkown error!"));
            }
        }
        return _execute(params);
    }

    /**
     * 判断是否还有更多的数据.<br />
     * @return
     */
    public boolean hasMore(){
        if(mPageIterator == null){
            // Before the first execute() this reports true, so an initial load is allowed.
            return true;
        }
        return mPageIterator.isHasMore();
    }

    /**
     * 获取当前已拉取的数据条数，尚未拉取时返回-1.<br />
     * @return
     */
    public int getItemNum(){
        // Returning -1 separates "not yet fetched" from a fetched but empty list, which gives 0.
        if (mPageIterator == null || mPageIterator.getData() == null){
            return -1;
        }
        return mPageIterator.getData().size();
    }
}
