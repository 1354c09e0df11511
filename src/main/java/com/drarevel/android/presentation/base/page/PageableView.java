/*
 * Drives paging for a HeaderFooterRcview. It turns scrolling and clicks on a footer text into
 * load-next-page events and shows page results in that footer. getLoadNextPageEvents merges scroll
 * and click requests and shows the loading footer. The isLoading flag is set when a request is
 * emitted and cleared when subscriptPageResult gets a result, which keeps a second request from
 * starting meanwhile. The footer's state also carries meaning: visible and disabled means loading,
 * enabled means error, and gone means no more pages.
 */
package com.drarevel.android.presentation.base.page;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.LoadMoreOnScrollListener;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.presentation.base.R;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.viewmodel.AbsPageViewModel;
import com.drarevel.utils.NetworkUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

/**
 * PageableView 的作用是为HeaderFooterRcview配合加载下一页任务。
 * 将HeaderFooterRcview底部提示view状态与加载下一页任务的状态进行解耦
 */
public class PageableView extends LoadMoreOnScrollListener {

    PublishSubject<Void> scrollEvents = PublishSubject.create();

    PublishSubject<Void> clickEvents = PublishSubject.create();
    protected HeaderFooterRcview rcView;
    protected TextView footerView;
    protected View footerContainer;
    private volatile boolean isLoading = false;
    /**
     * Starts from NetworkUtils.isSupportPreload and can be changed later with setPreLoad.
     */
    private boolean isPreLoad;

    public PageableView(HeaderFooterRcview rcView) {
        isPreLoad = NetworkUtils.isSupportPreload(rcView.getContext());
        // rcView must be assigned before initPageLoadingView, which inflates the footer against
        // this field, and footerView must exist before its clicks are bound.
        this.rcView = rcView;
        this.rcView.addOnScrollListener(this);
        initPageLoadingView(rcView);
        RxView.clicks(footerView).subscribe(clickEvents);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getLayoutManager() == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager) || recyclerView.getAdapter() == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 20 items and 8 visible, reaching item 15 (20 - 5) calls loadMore. The
        // visibleItemCount < totalItemCount check skips lists that fit on one screen.
        if (isPreLoad) {
            // 预加载：距离末尾还剩5项时就开始加载下一页
            if (visibleItemCount > 0 && visibleItemCount < totalItemCount && (lastVisibleItem >= totalItemCount - 5)) {
                if (!isLoading) {
                    loadMore();
                }
            }
        }else {
            // Without preload, the base LoadMoreOnScrollListener decides when to load.
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    @Override
    public void loadMore() {
        if (scrollCanLoadNext()) {
            // Set before emitting, so scrolls during the request are ignored by the isLoading
            // check in onScrolled.
            isLoading = true;
            scrollEvents.onNext(null);
        }
    }

    protected void initPageLoadingView(HeaderFooterRcview rcview) {
        this.footerContainer = LayoutInflater.from(rcview.getContext()).inflate(R.layout.drarevel_component_load_more_tips_footer, rcView, false);
        this.footerView = (TextView) footerContainer.findViewById(R.id.tv_footer);
        // Starts visible and disabled, the same state as loading, so scrollCanLoadNext already
        // allows a scroll load before the footer has been added.
        footerView.setEnabled(false);
        footerView.setVisibility(View.VISIBLE);
    }

    public Observable<Void> getLoadNextPageEvents() {
        return scrollEvents
                .mergeWith(clickEvents.filter(new Func1<Void, Boolean>() {
                    @Override
                    public Boolean call(Void aVoid) {
                        if (isLoading) {
                            return false;
                        }
                        isLoading = true;
                        return true;
                    }
                }))
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                .doOnNext(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        addLoadingFooter();
                    }
                });
    }

    private boolean scrollCanLoadNext() {
        // A scroll load needs real content plus a footer that is visible (not gone after the last
        // page) and disabled (not in the error state). After a failure, only a click on the error
        // footer retries.
        return rcView.getAdapter() != null
                && hasRealDataItem()
                && !(rcView.containsFoot(footerView) && footerView.isEnabled())
                && footerView.getVisibility() == View.VISIBLE
                && !footerView.isEnabled();
    }

    private boolean hasRealDataItem() {
        if (rcView.getAdapter() != null && rcView.getAdapter() instanceof HeaderFooterAdapter) {
            HeaderFooterAdapter adapter = (HeaderFooterAdapter) rcView.getAdapter();
            // Example: 12 items with 1 header and 1 footer leave 10 content items. An adapter that
            // is not a HeaderFooterAdapter counts as empty.
            int contentSize = adapter.getItemCount() - adapter.getHeaderCount() - adapter.getFooterCount();
            if (contentSize > 0) {
                return true;
            }
        }
        return false;
    }

    public Subscription subscriptPageResult(Observable<AbsPageViewModel.PageResult> pageResult) {
        return pageResult
                .subscribe(ObserverUtils.<AbsPageViewModel.PageResult>onNextActionToObserver(
                        new Action1<AbsPageViewModel.PageResult>() {
                            @Override
                            public void call(AbsPageViewModel.PageResult pageResult) {
                                // Cleared on every result, errors included, so the next scroll or
                                // click can request again.
                                isLoading = false;
                                if (pageResult.isError) {
                                    addErrorFooter();
                                } else {
                                    if (pageResult.hasNext) {
                                        // Keeping the footer visible and disabled is what lets the
                                        // next scroll trigger another page.
                                        addLoadingFooter();
                                    } else {
                                        // A gone footer makes scrollCanLoadNext false until
                                        // addLoadingFooter shows it again.
                                        footerView.setVisibility(View.GONE);
                                    }
                                }

                            }
                        }
                ));
    }

    protected void addLoadingFooter() {
        if (!rcView.containsFoot(footerContainer)) {
            rcView.addFooter(footerContainer);
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setText("加载中...");
        footerView.setEnabled(false);
    }

    protected void addErrorFooter() {
        if (!rcView.containsFoot(footerContainer)) {
            rcView.addFooter(footerContainer);
        }
        footerView.setVisibility(View.VISIBLE);
        footerView.setText("数据获取失败，点击重试");
        // An enabled footer accepts retry clicks and blocks scroll loads through
        // scrollCanLoadNext.
        footerView.setEnabled(true);
    }

    public HeaderFooterRcview getHeaderFooterRcview() {
        return rcView;
    }

    public void setPreLoad(boolean preLoad) {
        isPreLoad = preLoad;
    }
}
