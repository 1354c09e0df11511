/*
 * Shows a pull-to-refresh, paged list of comments for one movie, and lets the user post a comment
 * or toggle a like on a comment. The movie id comes from the arguments bundle and is read in
 * onCreate. It is used both for the first page request in initParams and for the reload after a
 * successful post. Page events from the view model fill the adapter. The add-comment module and
 * the adapter call back into this fragment through onSend and onApprove. Both actions need a
 * logged-in session: without one they start a login and, if it succeeds, run again with the same
 * input.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.drarevel.android.common.view.InputDialogFragment;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.data.onlinemovie.OnlineMovieDataRepository;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.PageParams;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.interactors.onlinemovie.PostCommentApproveUseCase;
import com.drarevel.android.domain.interactors.onlinemovie.PostCommentUseCase;
import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CommentModel;
import com.drarevel.android.domain.repository.onlinemovie.model.PostCommentModel;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.PullToRefreshViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.KeyboardHelper;
import com.drarevel.utils.SnackbarUtils;

import rx.functions.Action1;

/**
 * The Long type argument is the request key, here the movie id passed through Params, and each
 * list item is a CommentModel.
 */
public final class OnlineMovieCommentFragment extends QuickFragment<Long, CommentModel>
        implements AddCommentModule.Listener, OnlineMovieCommentAdapter.Listener {

    /**
     * Bundle key under which newInstance stores the movie id and onCreate reads it back.
     */
    public static final String KEY_MOVIE_ID = "movieId";

    /**
     * Passes the id through fragment arguments rather than a field, because Android restores
     * arguments when it recreates the fragment.
     */
    public static OnlineMovieCommentFragment newInstance(long movieId) {
        OnlineMovieCommentFragment fragment = new OnlineMovieCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(KEY_MOVIE_ID, movieId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept so onViewCreated can get the recycler view that this factory inflated; it must be set
     * before onViewCreated runs.
     */
    private PullToRefreshViewFactory<HeaderFooterRcview> mViewFactory;
    /**
     * The same instance handed to the base class, reused for paging, for bindData's subscription
     * and for the reload after a post.
     */
    private OnlineMovieCommentViewModel mOnlineMovieCommentViewModel;

    @Override
    public ViewFactory createViewFactory() {
        mViewFactory = new PullToRefreshViewFactory<>(R.layout.drarevel_online_movie_comment_fragment);
        return mViewFactory;
    }

    @Override
    public BaseViewModel createViewModel() {
        mOnlineMovieCommentViewModel = new OnlineMovieCommentViewModel(getContext());
        return mOnlineMovieCommentViewModel;
    }

    /**
     * Stays 0 if the fragment was created without arguments, and requests then go out with id 0.
     */
    private long mMovieId;
    private ILoginSession mILoginSession;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments nothing is read, so mMovieId keeps its default.
        if (getArguments() != null) {
            mMovieId = getArguments().getLong(KEY_MOVIE_ID);
        }
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
    }

    @Override
    public Params<Long> initParams() {
        // The first request always bypasses any cache and starts from a fresh PageParams. onSend
        // builds the same triple again to reload after posting.
        return new Params<>(Origin.ForceNetWork, mMovieId, new PageParams());
    }

    private HeaderFooterRcview mHeaderFooterRcview;
    private OnlineMovieCommentAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on createViewFactory having already assigned mViewFactory.
        mHeaderFooterRcview = mViewFactory.getRefreshView();
        mHeaderFooterRcview.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OnlineMovieCommentAdapter(getContext(), false);
        mHeaderFooterRcview.setAdapter(mAdapter);
        // Routes the adapter's callbacks, such as a like tap that reaches onApprove, to this
        // fragment.
        mAdapter.listener = this;
        ComponentAttachHelper.attachPageableView(
                new PageableView(mHeaderFooterRcview),
                mOnlineMovieCommentViewModel);

        // The footer is a plain empty View whose only job is its size.
        View footer = new View(getContext());
        // A full-width blank footer 45dp tall after the last comment.
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(45)));
        mHeaderFooterRcview.addFooter(footer);

        // The module is wrapped in the input dialog, and with this fragment as its listener a send
        // lands in onSend.
        mAddCommentModule = new AddCommentModule(getContext());
        mAddCommentModule.listener = this;
        mInputDialogFragment = InputDialogFragment.newInstance(mAddCommentModule);

        // Forwards keyboard visibility to the module: onPop when the keyboard appears, onHide when
        // it goes. The listener always returns false.
        KeyboardHelper.setVisibilityEventListener(getActivity(),
                new KeyboardHelper.KeyboardVisibilityEventListener() {
                    @Override
                    public boolean onVisibilityChanged(boolean visible, int height) {
                        if (visible) {
                            mAddCommentModule.onPop();
                        } else {
                            mAddCommentModule.onHide();
                        }
                        return false;
                    }
                });
        // The input dialog is shown as soon as the view exists, with no fragment tag.
        mInputDialogFragment.show(getFragmentManager(), null);

        // Runs last because its subscriber writes into mAdapter, which must already be assigned.
        bindData();
    }

    private void bindData() {
        // The subscription ends with the fragment's lifecycle. Each page event passes its items to
        // the adapter, and errors are only logged, so the list keeps whatever it showed before.
        mOnlineMovieCommentViewModel
                .getDataEvents()
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.toObserver(new Action1<PageBase<CommentModel>>() {
                    @Override
                    public void call(PageBase<CommentModel> commentModelPageBase) {
                        Log.d("devlog", commentModelPageBase + "");
                        mAdapter.setData(commentModelPageBase.getData());
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("devlog", throwable + "");
                    }
                }));
    }

    /**
     * Declared here but assigned only in onViewCreated, so onSend and the keyboard listener rely
     * on the view having been created.
     */
    private AddCommentModule mAddCommentModule;
    private InputDialogFragment mInputDialogFragment;

    @Override
    public void onSend(final String comment) {
        if (mILoginSession.isLogin()) {
            // Whitespace-only input counts as empty: "   " trims to "", a message is shown and
            // nothing is posted.
            if ("".equals(comment.trim())) {
                SnackbarUtils.showMessage(getContext(), "评论不能为空");
            } else {
                // The analytics event is logged before the request, so it is recorded even when
                // the post fails.
                IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                analyseClient.logMge("b_mnl1215c");
                PostCommentUseCase pcuc = new PostCommentUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(getContext()));
                OnlineMovieRepository.PostCommentExtP p = new OnlineMovieRepository.PostCommentExtP();
                p.comment = comment;
                p.movieId = mMovieId;
                p.userId = mILoginSession.getUserId();
                // On success the input is cleared, the keyboard hidden and the view model
                // restarted with a fresh network request, so the list is reloaded from page one.
                pcuc.execute(new Params<>(Origin.ForceNetWork, p, new PageParams()))
                        .compose(bindToLifecycle())
                        .subscribe(ObserverUtils.toObserver(new Action1<PostCommentModel>() {
                            @Override
                            public void call(PostCommentModel postCommentModel) {
                                Log.d("devlog", postCommentModel + "");
                                SnackbarUtils.showMessage(getContext(), "评论成功");
                                mAddCommentModule.clearComment();
                                KeyboardHelper.hideKeyboard(mAddCommentModule);
                                mOnlineMovieCommentViewModel.start(new Params<>(Origin.ForceNetWork, mMovieId, new PageParams()));
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.d("devlog", throwable + "");
                                // On failure clearComment is never reached, so the typed text
                                // stays in the input for another try.
                                SnackbarUtils.showMessage(getContext(), "评论失败");
                            }
                        }));
            }
        } else {
            SnackbarUtils.showMessage(getContext(), "使用评论功能请先进行登录");
            // The captured comment is resent through onSend after login, so it goes through the
            // login and empty checks again.
            mILoginSession.login(getActivity(), new ILoginSession.LoginCallBack() {
                @Override
                public void loginSucess() {
                    onSend(comment);
                }

                @Override
                public void loginFail() {
                    SnackbarUtils.showMessage(getContext(), "登录失败");
                }
            });
        }
    }

    @Override
    public void onApprove(final CommentModel commentModel) {
        if (mILoginSession.isLogin()) {
            // A new use case is built for each tap, and no local state changes until the server
            // responds.
            PostCommentApproveUseCase pcauc = new PostCommentApproveUseCase(SchedulerProviderImpl.instance, OnlineMovieDataRepository.getInstance(getContext()));
            OnlineMovieRepository.PostCommentApproveExtP p = new OnlineMovieRepository.PostCommentApproveExtP();
            p.commentId = commentModel.id;
            // Hot comments send commentType 61 and others 51. The type field sends the state
            // before the toggle: 1 if the user already liked the comment, otherwise 0.
            p.commentType = commentModel.isHotComment ? 61 : 51;
            p.type = commentModel.likedByCurrentUser ? 1 : 0;
            p.userId = mILoginSession.getUserId();
            pcauc.execute(new Params<>(Origin.ForceNetWork, p, new PageParams()))
                    .compose(bindToLifecycle())
                    .subscribe(ObserverUtils.toObserver(new Action1<PostCommentModel>() {
                        @Override
                        public void call(PostCommentModel postCommentModel) {
                            Log.d("devlog", postCommentModel + "");
                            // The count is only changed after the server confirms. Un-liking
                            // subtracts one, floored at zero (5 becomes 4, and 0 stays 0), while
                            // liking adds one. Each direction logs its own analytics event.
                            if (commentModel.likedByCurrentUser) {
                                commentModel.upCount = Math.max(0, commentModel.upCount - 1);
                                IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                                analyseClient.logMge("b_f3xwyx2h");
                            } else {
                                commentModel.upCount++;
                                IAnalyseClient analyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
                                analyseClient.logMge("b_b1bnmnru");
                            }
                            // The flag is flipped only after the branch, because the branch must
                            // read the old state.
                            commentModel.likedByCurrentUser = !commentModel.likedByCurrentUser;
                            // The whole list is redrawn because the position of the changed model
                            // is not tracked here.
                            mAdapter.notifyDataSetChanged();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // On failure the model is left untouched, so the count and like state
                            // shown stay as they were.
                            Log.d("devlog", throwable + "");
                        }
                    }));
        } else {
            SnackbarUtils.showMessage(getContext(), "使用点赞功能请先进行登录");
            // After a successful login the same CommentModel is passed back to onApprove, which
            // reads its like state again at that moment.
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

}
