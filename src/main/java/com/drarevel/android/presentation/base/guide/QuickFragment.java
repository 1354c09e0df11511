/*
 * A base fragment that builds its screen from a StateView and drives a BaseViewModel through the
 * fragment lifecycle. onCreate makes the model and listens for host refresh events, and
 * onCreateView reads the params and builds the state view. onViewCreated routes model states into
 * the state view and retry clicks back into the model. onActivityCreated or onResume then starts
 * loading. Subclasses supply the model, the content view factory and the params, and needRefresh
 * lets callers force the next load from the network.
 */
package com.drarevel.android.presentation.base.guide;

import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.R;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.state.StateView;
import com.drarevel.android.presentation.base.utils.LifecycleUtils;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.resinject.ICompatPullToRefreshView;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

import org.xmlpull.v1.XmlPullParser;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public abstract class QuickFragment<P, D> extends RxFragment {

    protected BaseViewModel<P, D> mBaseViewModel;
    protected Params<P> mParams;
    protected StateView mStateView;
    /**
     * Subscription to the host activity's refresh events, kept so onDestroy can release it; it
     * stays null when the host is not a MovieCompatActivity.
     */
    private Subscription refreshSubscription;
    // 为true时，下次onActivityCreated或onResume会强制从网络刷新
    protected boolean needRefresh = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseViewModel = createViewModel();
        if(getActivity() instanceof MovieCompatActivity){
            // Each host refresh restarts the model with ForceNetWork on the UI scheduler, the same
            // as a pull-to-refresh.
            refreshSubscription = ((MovieCompatActivity)getActivity()).getHostRefreshEvent()
                    .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            if(mBaseViewModel!=null){
                                mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
                            }
                        }
                    }));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, Bundle savedInstanceState) {
        mParams = initParams();
        // The state view is built once per fragment instance and reused whenever the fragment's
        // view is recreated.
        if (null == mStateView) {
            mStateView = createViewBuilder().build();
        }
        View view = mStateView.createView(container);

        // 处理解决root view的LayoutParams为null的问题；
        ViewGroup.LayoutParams layoutParams = generateLayoutParams(container);
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 点击即重试，重新加载数据
        mStateView.emptyViewClick().mergeWith(mStateView.errorViewClick())
                .subscribe(ObserverUtils.<Void>onNextActionToObserver(new Action1<Void>() {
                    @Override
                    public void call(Void voids) {
                        mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
                    }
                }));

        // The binding ends at DESTROY_VIEW, so state subscriptions do not pile up across view
        // recreations. In NORMAL state, a content view without a background is painted white
        // before the state reaches the main thread.
        mBaseViewModel.getStateEvents()
                .compose(this.<LoadState>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .doOnNext(new Action1<LoadState>() {
                    @Override
                    public void call(LoadState loadState) {
                        View contentView = mStateView.getContentView();
                        if (loadState == LoadState.NORMAL && contentView != null && contentView.getBackground() == null) {
                            contentView.setBackgroundColor(Color.WHITE);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mStateView);
        // 若实际的ContentView是ICompatPullToRefreshView,则关联两者的state
        if (mStateView.getContentView() instanceof ICompatPullToRefreshView) {
            ComponentAttachHelper.attachPullToRefresh(
                    (ICompatPullToRefreshView)mStateView.getContentView(),
                   mBaseViewModel,
                    mParams);
        }
    }

    /**
     * 初始化完Activity执行load
     *
     * @param savedInstanceState 参数
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A pending needRefresh takes priority and forces the network. Otherwise autoLoad decides
        // whether to load at all, and the load prefers cache. Returning false from autoLoad leaves
        // the first load to the subclass.
        if(needRefresh){
            needRefresh = false;
            mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
        }else if (autoLoad()) {
            mBaseViewModel.start(mParams.setOrigin(Origin.PreferCache));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers a refresh requested while the fragment was paused. Clearing the flag first means
        // this check and the one in onActivityCreated never both load for the same request.
        if(needRefresh){
            needRefresh = false;
            mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        // The model is released at fragment destruction rather than at view destruction, because
        // it is created in onCreate and outlives view recreation.
        mBaseViewModel.destory();
    }
    public void setNeedRefresh(boolean needRefresh){
        this.needRefresh = needRefresh;
    }
    // 提供给子类定制当前Fragment的StateView
    public StateView.Builder createViewBuilder() {
        return StateView.Builder.buildDefultCompatStateView(createViewFactory());
    }

    /**
     * 初始化createViewModel
     *
     * @return baseModel
     */
    public abstract BaseViewModel createViewModel();

    /**
     * 初始化createViewFactory
     *
     * @return viewHolder
     */
    public abstract ViewFactory createViewFactory();

    /**
     * 请求参数
     *
     * @return Params
     */
    public abstract Params<P> initParams();

    protected boolean autoLoad() {
        return true;
    }

    private ViewGroup.LayoutParams generateLayoutParams(ViewGroup container) {
        // 从占位布局中读取LayoutParams的属性
        XmlResourceParser parser = getResources().getLayout(R.layout.drarevel_component_layout_params_holder);

        try {
            // 跳到第一个开始标签
            while (parser.nextToken() != XmlPullParser.START_TAG) {
            }
            return container.generateLayoutParams(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在当前Fragment从历史页面恢复时回调action，Fragment销毁时自动解除订阅
     */
    public Subscription subscribeOnResumeFromHistory(Action1<Void> action) {
        // The returned subscription may be unsubscribed early; otherwise it ends at DESTROY.
        return LifecycleUtils.resumeFromHistory(lifecycle())
                .compose(this.<Void>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(ObserverUtils.<Void>onNextActionToObserver(action));
    }
}
