/*
 * Hosts the online movie detail page as a vertical list whose headers and footer are module views
 * and whose rows are comments. After the view model emits the combination, the fragment binds the
 * play info, buy and footer modules. It then requests exclusive videos and, whether that succeeds
 * or fails, the comment list, adding each optional header at most once. mMovieId is used by every
 * request and is overwritten by the movie id of each bound play info. The host context must
 * implement Callback, which receives every bound combination and the loading-hide signal from both
 * refresh paths.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.onlinemovie.GetCommentListUseCase;
import com.drarevel.android.domain.interactors.onlinemovie.GetExclusiveVideoUseCase;
import com.drarevel.android.domain.interactors.onlinemovie.GetVideoCombinationUseCase;
import com.drarevel.android.domain.interactors.onlinemovie.PostCommentApproveUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.SnackbarUtils;
import com.trello.rxlifecycle.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.functions.Action1;

/**
 * 模块容器.
 */
public final class OnlineMovieDetailModulesFragment extends QuickFragment<OnlineMovieRepository.VideoCombinationExtP, CombinationModel> implements OnlineMovieCommentAdapter.Listener {
    /**
     * Bundle keys written by newInstance and read back by initArgs.
     */
    private static final String KEY_MOVIE_ID = "movieId";
    private static final String KEY_ORDER_ID = "orderId";

    /**
     * Passes both ids through the arguments Bundle rather than fields, so the Android framework
     * keeps them when it re-creates the fragment; initArgs reads them in onCreate.
     */
    public static OnlineMovieDetailModulesFragment newInstance(final long movieId, final long orderId) {
        final OnlineMovieDetailModulesFragment fragment = new OnlineMovieDetailModulesFragment();
        final Bundle args = new Bundle();
        args.putLong(KEY_MOVIE_ID, movieId);
        args.putLong(KEY_ORDER_ID, orderId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before anything uses the ids, and the login session is fetched here
        // because onApprove relies on it.
        initArgs();
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
    }

    /**
     * Both ids stay 0 when no arguments were set; mMovieId may later be replaced by
     * bindCombinationData.
     */
    private long mMovieId;
    private long mOrderId;

    public long getMovieId() {
        return mMovieId;
    }

    private void initArgs() {
        if (getArguments() != null) {
            mMovieId = getArguments().getLong(KEY_MOVIE_ID);
            mOrderId = getArguments().getLong(KEY_ORDER_ID);
        }
    }

    /**
     * Kept as the concrete type because bindData subscribes to its data events; assigned by
     * createViewModel.
     */
    private OnlineMovieDetailModulesViewModel mOnlineMovieDetailModulesViewModel;

    @Override
    public BaseViewModel createViewModel() {
        mOnlineMovieDetailModulesViewModel = new OnlineMovieDetailModulesViewModel(getContext());
        return mOnlineMovieDetailModulesViewModel;
    }

    @Override
    public Params<OnlineMovieRepository.VideoCombinationExtP> initParams() {
        // Builds the combination request from the current ids with Origin.ForceNetWork and default
        // page params.
        final OnlineMovieRepository.VideoCombinationExtP extP = new OnlineMovieRepository.VideoCombinationExtP();
        extP.movieId = mMovieId;
        extP.orderId = mOrderId;
        return new Params<>(Origin.ForceNetWork, extP, new PageParams());
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_online_movie_detail_modules_fragment);
    }

    private HeaderFooterRcview mHeaderFooterRcview;
    private OnlineMovieCommentAdapter mAdapter;
    private PlayInfoModule mPlayInfoModule;
    private BuyModule mBuyModule;
    private ExclusiveVideoModule mExclusiveVideoModule;
    private CommentTitleModule mCommentTitleModule;
    private UltimateModule mUltimateModule;
    private ILoginSession mILoginSession;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The modules must exist before bindData subscribes, since its callbacks write into them.
        initModules(view);
        bindData();
    }

    /**
     * Headers appear in addHeader order: play info, buy, then the exclusive video and comment
     * title headers once their data arrives; the ultimate module is the only footer. The adapter
     * reports like taps back through onApprove.
     */
    private void initModules(View view) {
        mHeaderFooterRcview = (HeaderFooterRcview) view.findViewById(R.id.header_footer_rc_view);
        mHeaderFooterRcview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new OnlineMovieCommentAdapter(getContext(), true);
        mAdapter.listener = this;
        mHeaderFooterRcview.setAdapter(mAdapter);
        mPlayInfoModule = new PlayInfoModule(getContext());
        mHeaderFooterRcview.addHeader(mPlayInfoModule);
        mBuyModule = new BuyModule(getContext());
        mHeaderFooterRcview.addHeader(mBuyModule);
        // 以下两个 header 在数据返回后才添加
        mExclusiveVideoModule = new ExclusiveVideoModule(getContext());
        mCommentTitleModule = new CommentTitleModule(getContext());
        mUltimateModule = new UltimateModule(getContext());
        mHeaderFooterRcview.addFooter(mUltimateModule);
    }

    private void bindData() {
        // Each combination emitted during the lifecycle binding starts the exclusive video
        // request, which in turn starts the comment request, so a later header is appended after
        // the buy module in that order.
        mOnlineMovieDetailModulesViewModel.getDataEvents()
                .compose(this.<CombinationModel>bindToLifecycle())
                .subscribe(ObserverUtils.toObserver(new Action1<CombinationModel>() {
                    @Override
                    public void call(final CombinationModel data) {
                        Log.d("moduledev", "" + data);
                        // A null combination throws here instead of being bound, so neither
                        // follow-up request runs for it.
                        if (data == null) {
                            throw new NullPointerException();
                        }
                        bindCombinationData(data);
                        requestExclusiveVideo();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.d("moduledev", "" + throwable);
                    }
                }));
    }

    /**
     * Uses mMovieId as bindCombinationData may have just updated it.
     */
    private void requestExclusiveVideo() {
        final GetExclusiveVideoUseCase getExclusiveVideoUseCase = new GetExclusiveVideoUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(getContext()));
        getExclusiveVideoUseCase.execute(new Params<>(Origin.ForceNetWork, mMovieId, new PageParams()))
                .compose(this.<List<ExclusiveVideo>>bindToLifecycle())
                .subscribe(ObserverUtils.toObserver(new Action1<List<ExclusiveVideo>>() {
                    @Override
                    public void call(final List<ExclusiveVideo> exclusiveVideos) {
                        Log.d("moduledev", "" + exclusiveVideos);
                        // A null or empty list adds no header and leaves an existing one
                        // untouched; the contains check stops a repeated emission from adding the
                        // same header twice.
                        if (exclusiveVideos != null && !exclusiveVideos.isEmpty()) {
                            if (!mAdapter.getHeaders().contains(mExclusiveVideoModule)) {
                                mHeaderFooterRcview.addHeader(mExclusiveVideoModule);
                            }
                            mExclusiveVideoModule.setData(getMovieId(), exclusiveVideos);
                        }
                        // Comments load after this request on both paths, so a failed exclusive
                        // video call never blocks them.
                        requestComment();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.d("moduledev", "" + throwable);
                        requestComment();
                    }
                }));
    }

    /**
     * Reloads the combination outside the view model stream, with only movieId set. The loading
     * indicator is hidden when data arrives or the request fails; a failure keeps the shown data.
     */
    public void refreshCombinationData() {
        final OnlineMovieRepository.VideoCombinationExtP extP = new OnlineMovieRepository.VideoCombinationExtP();
        extP.movieId = mMovieId;
        Params<OnlineMovieRepository.VideoCombinationExtP> params = new Params<>(Origin.ForceNetWork, extP, new PageParams());
        params.setOrigin(Origin.ForceNetWork);
        final GetVideoCombinationUseCase getCombinationUseCase = new GetVideoCombinationUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(getContext()));
        // Bound until DESTROY, so the request stays subscribed until onDestroy.
        getCombinationUseCase.execute(params)
                .compose(this.<CombinationModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<CombinationModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hideRefreshBuyInfo();
                    }

                    @Override
                    public void onNext(CombinationModel combinationModel) {
                        // Loading is hidden on onNext and onError alike, so the host indicator is
                        // cleared whatever the outcome.
                        hideRefreshBuyInfo();
                        bindCombinationData(combinationModel);
                    }
                });
    }

    private void requestComment() {
        final GetCommentListUseCase getCommentListUseCase = new GetCommentListUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(getContext()));
        getCommentListUseCase.execute(new Params<>(Origin.ForceNetWork, mMovieId, new PageParams()))
                .compose(this.<PageBase<CommentModel>>bindToLifecycle())
                .subscribe(ObserverUtils.toObserver(new Action1<PageBase<CommentModel>>() {
                    @Override
                    public void call(final PageBase<CommentModel> commentModelPageBase) {
                        Log.d("moduledev", "" + commentModelPageBase);
                        // A null page adds nothing and keeps the comments already shown.
                        if (commentModelPageBase == null) {
                            return;
                        }
                        if (!mAdapter.getHeaders().contains(mCommentTitleModule)) {
                            mHeaderFooterRcview.addHeader(mCommentTitleModule);
                        }
                        // Works on a new list so the trimming below never touches the page's own
                        // list.
                        List<CommentModel> commentModelList = new ArrayList<>();
                        if (!CollectionUtils.isEmpty(commentModelPageBase.getData())) {
                            commentModelList.addAll(commentModelPageBase.getData());
                        }
                        // Example: no comments yields one placeholder with id 0 and the current
                        // movie id, so the adapter still has a row; five comments are cut to the
                        // first three.
                        if (commentModelList.isEmpty()) {
                            final CommentModel pseudoCommentModel = new CommentModel();
                            pseudoCommentModel.id = 0;
                            pseudoCommentModel.movieId = mMovieId;
                            commentModelList.add(pseudoCommentModel);
                        } else {
                            commentModelList = commentModelList.subList(0, Math.min(3, commentModelList.size()));
                        }
                        mAdapter.setData(commentModelList);
                        // The title gets the count from getAllCommentCount, not the size of the at
                        // most three rows shown.
                        mCommentTitleModule.setData(getCommentListUseCase.getAllCommentCount(), mMovieId);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(final Throwable throwable) {
                        Log.d("moduledev", "" + throwable);
                    }
                }));
    }

    /**
     * Waits on OnlineDealWatingController for the purchase result of the current movie; the
     * emitted model's available flag picks the success or failure text, and the model is then
     * bound like a fresh combination. An error shows the failure text, and both paths hide the
     * host's loading indicator.
     */
    public void refreshBuyInfo() {
        OnlineDealWatingController.wating(getContext(), getMovieId())
                .compose(this.<CombinationModel>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new Observer<CombinationModel>() {
                    @Override
                    public void onError(Throwable e) {
                        SnackbarUtils.showMessage(getContext(), "购买失败");
                        hideRefreshBuyInfo();
                    }

                    @Override
                    public void onNext(CombinationModel combinationModel) {
                        SnackbarUtils.showMessage(getContext(), combinationModel.available ? "购买成功" : "购买失败");
                        hideRefreshBuyInfo();
                        bindCombinationData(combinationModel);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Shared binding step for the initial load and both refresh paths. A missing playInfo leaves
     * the play module and mMovieId unchanged, while the buy and ultimate modules and the host
     * callback always receive the model. Needs mCallback, which onAttach sets.
     */
    private void bindCombinationData(CombinationModel combinationModel) {
        if (combinationModel.playInfo != null) {
            mMovieId = combinationModel.playInfo.movieId;
            mPlayInfoModule.setData(combinationModel.playInfo, combinationModel.desc);
        }
        mBuyModule.setData(combinationModel);
        mUltimateModule.setData(combinationModel);
        mCallback.onGetCombinationModel(combinationModel);
    }

    private void hideRefreshBuyInfo() {
        mCallback.onHideLoading();
    }

    /**
     * Set in onAttach; bindCombinationData and hideRefreshBuyInfo call it without a null check.
     */
    private Callback mCallback;

    /**
     * Implemented by the hosting Activity to receive combination data and loading-hide signals.
     */
    public interface Callback {
        void onHideLoading();

        void onGetCombinationModel(CombinationModel combinationModel);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that doesn't implement Callback fails at attach time with a RuntimeException,
        // instead of at the first callback.
        if (context instanceof Callback) {
            mCallback = (Callback) context;
        } else {
            throw new RuntimeException("Activity 需要实现 Callback 接口.");
        }
    }

    /**
     * Toggles the like on a comment: type 1 asks to remove an existing like and 0 to add one, and
     * commentType is 61 for hot comments and 51 otherwise.
     */
    @Override
    public void onApprove(final CommentModel commentModel) {
        if (mILoginSession.isLogin()) {
            final PostCommentApproveUseCase postCommentApproveUseCase = new PostCommentApproveUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(getContext()));
            final OnlineMovieRepository.PostCommentApproveExtP extP = new OnlineMovieRepository.PostCommentApproveExtP();
            extP.commentId = commentModel.id;
            extP.commentType = commentModel.isHotComment ? 61 : 51;
            extP.type = commentModel.likedByCurrentUser ? 1 : 0;
            extP.userId = mILoginSession.getUserId();
            postCommentApproveUseCase.execute(new Params<>(Origin.ForceNetWork, extP, new PageParams()))
                    .compose(this.<PostCommentModel>bindToLifecycle())
                    .subscribe(ObserverUtils.toObserver(new Action1<PostCommentModel>() {
                        @Override
                        public void call(final PostCommentModel postCommentModel) {
                            Log.d("moduledev", "" + postCommentModel);
                            // Local state changes only after the server replies: a liked comment
                            // loses one (never below 0, so 0 stays 0), an unliked one gains one,
                            // the flag flips and the whole list is redrawn. Each branch logs its
                            // own analytics event.
                            if (commentModel.likedByCurrentUser) {
                                //点赞数减1
                                commentModel.upCount = Math.max(0, commentModel.upCount - 1);
                                MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_w8u4j3pm");
                            } else {
                                commentModel.upCount++;
                                MovieServiceLoader.getService(getContext(), IAnalyseClient.class).logMge("b_jiruxujb");
                            }
                            commentModel.likedByCurrentUser = !commentModel.likedByCurrentUser;
                            mAdapter.notifyDataSetChanged();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(final Throwable throwable) {
                            Log.d("moduledev", "" + throwable);
                        }
                    }));
        } else {
            SnackbarUtils.showMessage(getContext(), "使用点赞功能请先进行登录");
            // After a successful login the same comment goes through this method again, now on the
            // logged-in branch; a failed login only shows a message.
            mILoginSession.login(getActivity(), new ILoginSession.LoginCallBack() {
                @Override
                public void loginSucess() {
                    onApprove(commentModel);
                }

                @Override
                public void loginFail() {
                    SnackbarUtils.showMessage(getContext(), "登录失败");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mBuyModule is still null if the view was never created, so the guard keeps onDestroy
        // from failing.
        if (mBuyModule != null) {
            mBuyModule.onDestory();
        }
    }
}
