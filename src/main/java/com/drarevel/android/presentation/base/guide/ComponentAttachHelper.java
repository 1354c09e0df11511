/*
 * Wires view components to view models in both directions through RxJava streams.
 * attachPullToRefresh turns pull gestures into forced network loads and feeds the model's load
 * state back into the refresh view. attachPageableView does the same for paging: it syncs page
 * results into a PageableView and turns its load-next events into next() calls. Only
 * attachPageableView returns its subscriptions, bundled so that one unsubscribe releases both.
 */
package com.drarevel.android.presentation.base.guide;

import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.AbsPageViewModel;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.base.viewmodel.LoadActiveFunc;
import com.drarevel.android.resinject.ICompatPullToRefreshView;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ComponentAttachHelper {
    public static void attachPullToRefresh(ICompatPullToRefreshView view, BaseViewModel baseViewModel, Params params) {

        // 将pullToRefresh的事件转换成viewModel的事件
        view.getRefreshEvents()
                .subscribe(ObserverUtils.<Void>onNextActionToObserver(
                        new Action1<Void>() {
                            @Override
                            public void call(Void aVoid) {
                                // Each pull restarts the model with the origin set to
                                // ForceNetWork, so a pull never settles for cached data.
                                baseViewModel.start(params.setOrigin(Origin.ForceNetWork));
                            }
                        }
                ));

        // 将viewModel的事件转换成pullToRefresh的事件
        view.subscribe(baseViewModel.getStateEvents()
                .map(new LoadActiveFunc())
                .filter(new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean b) {
                                return !b;
                            }
                        }
                ));
    }

    public static Subscription attachPageableView(PageableView pageableView, AbsPageViewModel absPageViewModel) {

        // The caller owns the returned subscription and must unsubscribe it to detach the view
        // from the model.
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        // 将viewModel的分页结果同步到pageableView
        compositeSubscription.add(pageableView.subscriptPageResult(absPageViewModel.getPageResult()));

        compositeSubscription.add(
                pageableView.getLoadNextPageEvents()
                        .subscribe(
                                ObserverUtils.<Void>onNextActionToObserver(
                                        new Action1<Void>() {
                                            @Override
                                            public void call(Void aVoid) {
                                                absPageViewModel.next();
                                            }
                                        }
                                )
                        )
        );

        return compositeSubscription;
    }
}
