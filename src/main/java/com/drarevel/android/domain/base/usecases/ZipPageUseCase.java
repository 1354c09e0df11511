/*
 * Builds a paged stream whose first page is prefixed with items from one or more header use cases.
 * On the first page, buildUseCaseObservable runs each header's execute() and joins the lists in
 * constructor order. It zips that joined list with the subclass's buildPageObservable and puts the
 * header items at the front of the page data. Later pages come from buildPageObservable alone.
 */
package com.drarevel.android.domain.base.usecases;

import com.drarevel.android.domain.base.Util;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.functions.Func2;
import rx.functions.FuncN;

/**
 * 信息流,并且带有Header信息，这样我们就要讲两个接口的数据合并成PageBase数据
 * Header的数据应该放在第一页
 * @param <P>
 * @param <VM>
 */
public abstract class ZipPageUseCase<P, VM> extends BasePageUseCase<P, VM> {

    List<BaseUseCase<P, List<VM>>> headers;

    /**
     * 单个Header实现
     * @param uc
     */
    public ZipPageUseCase(BaseUseCase<P, List<VM>> uc){
        // Both constructors call the no-argument super constructor, so the default
        // SchedulerProviderImpl.instance is used. Arrays.asList gives a fixed-size list of
        // headers.
        this.headers = Arrays.asList(uc);
    }

    /**
     * 多个Header实现
     * @param ucs
     */
    public ZipPageUseCase(BaseUseCase<P, List<VM>>... ucs){
        this.headers= Arrays.asList(ucs);
    }

    /**
     * 实现获取page数据接口
     * @param params
     * @return
     */
    protected abstract Observable<? extends PageBase<VM>> buildPageObservable(Params<P> params);

    @Override
    protected final Observable<? extends PageBase<VM>> buildUseCaseObservable(Params<P> params) {
        // Offset 0 marks the first page. With an empty headers list, the zip is skipped.
        if (!Util.isEmpty(headers) && params.mPageParams.getOffset() == 0){
            List<Observable<? extends List<VM>>> headerObservables = new ArrayList<>();
            for(BaseUseCase<P, List<VM>> buc : headers){
                // Each header's execute() applies that header's own schedulers.
                headerObservables.add(buc.execute(params));
            }
            // zip waits for one list from each header and joins them in order; for example [a, b]
            // and [c] become [a, b, c].
            Observable<List<VM>> zippedObservable = Observable.zip(headerObservables, new FuncN<List<VM>>() {
                @Override
                public List<VM> call(Object... args) {
                    List<VM> list = new ArrayList<>();
                    for(Object o : args){
                        list.addAll((List<VM>)o);
                    }
                    return list;
                }
            });

            // The header items are inserted at index 0 of the page's own data list, which changes
            // that list: page data [x, y] with headers [a, b, c] becomes [a, b, c, x, y]. An error
            // from either side fails the result.
            Observable<? extends PageBase<VM>> pageObservable = Observable.zip(buildPageObservable(params), zippedObservable, new Func2<PageBase<VM>, List<VM>, PageBase<VM>>() {
                @Override
                public PageBase<VM> call(final PageBase<VM> pageBase, List<VM> vms) {
                    pageBase.getData().addAll(0, vms);
                    return pageBase;
                }
            });

            return pageObservable;

        }else {
            return buildPageObservable(params);
        }
    }


}
