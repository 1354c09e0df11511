package com.drarevel.android.commonview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

import com.drarevel.android.resinject.ICompatPullToRefreshView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Pull-to-refresh container of the pages' lists: its one child (from the layout) is the
 * refreshable view. A pull emits a refresh event; a false from the state stream ends the
 * refreshing indicator.
 */
public class PullToRefreshLayout<T extends View> extends SwipeRefreshLayout implements ICompatPullToRefreshView<T> {

    private final PublishSubject<Void> refreshEvents = PublishSubject.create();
    private T refreshableView;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshEvents.onNext(null);
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The indicator is added first by the constructor, so the layout's child comes last.
        refreshableView = (T) getChildAt(getChildCount() - 1);
    }

    @Override
    public Observable<Void> getRefreshEvents() {
        return refreshEvents;
    }

    @Override
    public void subscribe(Observable<Boolean> refreshing) {
        refreshing.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean active) {
                setRefreshing(active);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                setRefreshing(false);
            }
        });
    }

    @Override
    public T getRefreshableView() {
        return refreshableView;
    }
}
