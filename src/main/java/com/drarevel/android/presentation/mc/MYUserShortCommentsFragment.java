/*
 * Shows the current user's short comments in a pull-to-refresh RecyclerView. createViewModel must
 * run before onViewCreated, because mItemBasePageViewModel is attached to the paging view there.
 * Each data event from mBaseViewModel passes the page to the adapter and the total to the host
 * activity. Deleting a comment, or any short-comment or viewed sync update, restarts
 * mBaseViewModel with ForceNetWork so the list reloads from the network.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.ShortCommentSyncData;
import com.drarevel.android.data.sync.data.ViewedSyncData;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.UserShortComment;
import com.drarevel.android.domain.mc.interactors.DeleteShortCommentUseCase;
import com.drarevel.android.domain.mc.interactors.GetUserShortCommentsUseCase;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.PullToRefreshViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.base.viewmodel.DefaultPageViewModel;

import rx.functions.Action1;
import rx.functions.Func1;

public class MYUserShortCommentsFragment
        extends QuickFragment<Void, PageBase<UserShortComment>> {

    /**
     * Tag the activity uses when adding this fragment, so it can be found again after recreation.
     */
    public static final String TAG = MYUserShortCommentsFragment.class.getName();

    private PullToRefreshViewFactory<HeaderFooterRcview> mPullTofreshRcViewFactory;
    private UserShortCommentsAdapter mAdapter;
    /**
     * Package-private and set in createViewModel. It stays null until then, and onViewCreated
     * depends on it.
     */
    DefaultPageViewModel<Void, UserShortComment> mItemBasePageViewModel;
    private LifeCycleProvider mLifeCycleWrap;

    public static MYUserShortCommentsFragment newInstance(){
        return new MYUserShortCommentsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //生命周期绑定
        mLifeCycleWrap = new LifeCycleProvider.Adapter(this);
    }
    private Callback mCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Callback, because every data event calls mCallback
        // unconditionally. Any other host fails at attach time.
        if (getActivity() instanceof Callback) {
            mCallback = (Callback) getActivity();
        } else {
            throw new RuntimeException("Must implement Callback.");
        }
    }

    @Override
    public ViewFactory createViewFactory() {
        // Kept in a field so onViewCreated can get the RecyclerView out of the factory.
        mPullTofreshRcViewFactory = new PullToRefreshViewFactory<>(R.layout.drarevel_component_pull_to_refresh_rc);
        return mPullTofreshRcViewFactory;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final HeaderFooterRcview rcview = mPullTofreshRcViewFactory.getRefreshView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcview.setLayoutManager(linearLayoutManager);
        mAdapter = new UserShortCommentsAdapter(getContext(), mLifeCycleWrap);
        mAdapter.onDeleteCommentListener = new UserShortCommentsAdapter.OnDeleteCommentListener() {
            @Override
            public void deleteComment(final UserShortComment itemData) {
                //删除点评
                ShortCommentRepository.DeleteShortCommentExtP extP = new ShortCommentRepository.DeleteShortCommentExtP();
                extP.commendId = itemData.id;
                extP.movieId = itemData.movieId;
                // The filter passes only true results. A false result from the delete skips both
                // clearing the draft and reloading the list.
                new DeleteShortCommentUseCase(SchedulerProviderImpl.instance, ShortCommentRepositoryInjector.inject(getContext()))
                        .execute(new Params<ShortCommentRepository.DeleteShortCommentExtP>(extP)).filter(
                        new Func1<Boolean, Boolean>() {
                            @Override
                            public Boolean call(Boolean aBoolean) {
                                return aBoolean;
                            }
                        }
                ).subscribe(ObserverUtils.<Boolean>onNextActionToObserver(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // After a successful delete, also drops any locally saved draft for that
                        // movie, so reopening the editor does not bring back the deleted text.
                        DraftCommentPreference.newInstance(getContext()).deleteDraftComment(itemData.movieId);
                        // 删除成功后重新拉取列表
                        mBaseViewModel.start(initParams().setOrigin(Origin.ForceNetWork));

                    }
                }));
            }
        };
        rcview.setAdapter(mAdapter);
        PageableView pageableView = new PageableView(rcview);
        // Connects RecyclerView paging to mItemBasePageViewModel, which is the model returned from
        // createViewModel.
        ComponentAttachHelper.attachPageableView(pageableView ,this.mItemBasePageViewModel);

        // bindToLifecycle ends this subscription with the fragment. Each page updates both the
        // header total and the adapter contents.
        mBaseViewModel.<PageBase<UserShortComment>>getDataEvents().compose(this.<PageBase<UserShortComment>>bindToLifecycle())
                .subscribe(ObserverUtils.<PageBase<UserShortComment>>onNextActionToObserver(new Action1<PageBase<UserShortComment>>() {
                    @Override
                    public void call(PageBase<UserShortComment> userShortCommentPageBase) {
                        mCallback.setPagingTotal(userShortCommentPageBase.getPagingTotal());
                        mAdapter.setData(userShortCommentPageBase.getData());
                    }
                }));

        //监听点评或浏览更新
        DataSyncClient.getInstance(getContext()).
                getUpdateEvents(ShortCommentSyncData.class).map(new Func1<ShortCommentSyncData, Void>() {
            @Override
            public Void call(ShortCommentSyncData shortCommentSyncData) {
                return null;
            }
        }).mergeWith(DataSyncClient.getInstance(getContext()).
                getUpdateEvents(ViewedSyncData.class).map(new Func1<ViewedSyncData, Void>() {
            @Override
            public Void call(ViewedSyncData viewedSyncData) {
                return null;
            }
        })).compose(mLifeCycleWrap.<Void>bindRefresh()).subscribe(ObserverUtils.<Void>onNextActionToObserver(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mBaseViewModel.start(initParams().setOrigin(Origin.ForceNetWork));
            }
        }));
    }

    @Override
    public BaseViewModel createViewModel() {
        // Uses the shared repository from ShortCommentRepositoryInjector. The page model needs no
        // request parameters, hence Void.
        mItemBasePageViewModel = new DefaultPageViewModel<>(
                new GetUserShortCommentsUseCase(
                        SchedulerProviderImpl.instance,
                        ShortCommentRepositoryInjector.inject(getContext())
                )
        );
        return mItemBasePageViewModel;
    }

    @Override
    public Params<Void> initParams() {
        // The list is always the current user's, so the request carries no extra parameter.
        return new Params<Void>(null);
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    public interface Callback {
        void setPagingTotal(int total);
    }
}
