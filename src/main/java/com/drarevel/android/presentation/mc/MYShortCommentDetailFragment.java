/*
 * Shows a single short comment as the list header, its paged replies as rows, and a reply bar
 * hosted in a dialog at the bottom. onCreate reads the comment and movie ids from the arguments.
 * onViewCreated then builds the adapter, header and footer and subscribes, bound to the lifecycle,
 * to the comment stream, the reply page stream and the data-sync events that trigger reloads.
 * Header clicks and row clicks route through showInputMethod and showReplyInput to pick who is
 * being replied to. The reply bar's submit goes through a login check into submitReply, which
 * posts the text with the remembered target id.
 */
package com.drarevel.android.presentation.mc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.model.Movie;
import com.drarevel.android.common.view.InputDialogFragment;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.data.mc.bean.ReplyStatusWrap;
import com.drarevel.android.data.sync.DataSyncClient;
import com.drarevel.android.data.sync.data.ShortCommentSyncData;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.Reply;
import com.drarevel.android.presentation.base.SchedulerProviderImpl;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.PullToRefreshViewFactory;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.mc.impl.DetailComment;
import com.drarevel.android.presentation.mc.impl.ShortComment;
import com.drarevel.android.presentation.mc.impl.ShortCommentListener;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.KeyboardHelper;
import com.drarevel.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Parameterised with the comment id as the request value and ShortComment.Model as the loaded
 * data, which arrives through the view model's data events.
 */
public final class MYShortCommentDetailFragment extends QuickFragment<Long, ShortComment.Model> {
    /**
     * Spacer added as the list footer; the layout listener in initFooter keeps its size equal to
     * the reply view's bounds.
     */
    private View footer;

    /**
     * The bundle should carry the KEY_ constants below; a missing id reads as 0 through
     * Bundle.getLong, and a missing show flag reads as false.
     */
    public static MYShortCommentDetailFragment newInstance(Bundle bundle) {
        MYShortCommentDetailFragment fragment = new MYShortCommentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private View mHeader;
    public static final String KEY_MOVIE_ID = "movieid";
    public static final String KEY_COMMENT_ID = "commentid";
    public static final String KEY_SHOW_MOVIE_INFO = "show_movie_info";
    /**
     * Id given to the single placeholder Reply that is passed to the adapter when the reply page
     * reports EMPTY, instead of an empty list.
     */
    public static final int EMPTY_ID = -1;
    private ReplyView mReplyView;
    private Button replySubmit;
    private EditText replyContent;
    private DetailComment detailComment;
    private long mMovieId;
    /**
     * Copied from the movie style on each data event; goToEdit maps 1 or 2 to production type 6
     * and every other value, including the initial 0, to 1.
     */
    private int movieType;
    private long mCommentId;
    /**
     * Author id of the loaded comment, 0 until the first data event; it decides whether the edit
     * menu item is visible.
     */
    private long mUserId;
    private boolean mShowMovieInfo;
    private PullToRefreshViewFactory<HeaderFooterRcview> mPullTofreshRcViewFactory;
    private MenuItem editMenuItem;
    private ILoginSession mILoginSession;
    private HeaderFooterRcview mRcView;
    private MediumRouter mMediumRouter;
    private InputDialogFragment inputWindow;
    /**
     * Starts true so the first tap can open the input; the keyboard listener flips it, and
     * showInputMethod does nothing while it is false.
     */
    private boolean hasHidedKeyboard = true;
    /**
     * Together with lastReplyWishid, holds the target of the reply being typed; 0 means replying
     * to the comment itself rather than to one reply.
     */
    private long lastReplyWishUserId = 0L;
    private long lastReplyWishid = 0L;
    /**
     * Null until the first data event; while null, share returns early, showInputMethod ignores
     * taps and edit sends an empty JSON string.
     */
    private Comment mMovieComment;
    private MYShortCommentDetailViewModel mViewModel;
    private MYShortCommentDetailAdapter mAdapter;

    @Override
    public BaseViewModel createViewModel() {
        // The view model is kept in its own field as well as returned, because the fragment calls
        // its reply-specific methods directly.
        mViewModel = new MYShortCommentDetailViewModel(ShortCommentRepositoryInjector.inject(getContext()), mShowMovieInfo);
        return mViewModel;
    }

    @Override
    public Params<Long> initParams() {
        // Only the comment id is requested; refresh reuses these params with a network origin.
        return new Params<>(mCommentId);
    }


    @Override
    public ViewFactory createViewFactory() {
        // Kept in a field because onViewCreated takes the HeaderFooterRcview from this factory, so
        // the factory must exist before the view is created.
        mPullTofreshRcViewFactory = new PullToRefreshViewFactory<>(R.layout.drarevel_component_pull_to_refresh_rc);
        return mPullTofreshRcViewFactory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // createViewModel and initParams read mShowMovieInfo and mCommentId, so these arguments
        // and the services are read before super.onCreate runs.
        mMovieId = getArguments().getLong(KEY_MOVIE_ID);
        mCommentId = getArguments().getLong(KEY_COMMENT_ID);
        mShowMovieInfo = getArguments().getBoolean(KEY_SHOW_MOVIE_INFO, false);
        mILoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        mMediumRouter = MovieServiceLoader.getService(getContext(), MediumRouter.class);
        super.onCreate(savedInstanceState);
    }


    /**
     * The edit item is cached so that visibility can be set now and again whenever comment data
     * arrives, whichever happens first.
     */
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.drarevel_mc_short_comment_detail_activity, menu);

        editMenuItem = menu.findItem(R.id.edit);
        updateEditMenuItem();
    }

    private void updateEditMenuItem() {
        if (editMenuItem != null) {
            // Visible only when the comment's author id equals the session's user id.
            editMenuItem.setVisible(mUserId == mILoginSession.getUserId());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items log an analytics event with the ids as strings, act, then call the
        // shared message hook; any other item falls through to super.
        int i = item.getItemId();
        if (i == R.id.edit) {
            Map<String, Object> params = new HashMap<>();
            params.put("movieId", mMovieId + "");
            params.put("commentId", mCommentId + "");
            MovieServiceLoader.getService( getContext(), IAnalyseClient.class)
                    .logMge("b_f20thye8", params);
            goToEdit();
            MessageMgeUtils.handleMessageMge(getActivity());
            return true;
        } else if (i == R.id.action_share) {
            Map<String, Object> params = new HashMap<>();
            params.put("commentId", mCommentId + "");
            MovieServiceLoader.getService(getContext(), IAnalyseClient.class)
                    .logMge("b_1ynhbq6e", params);
            goToShare();
            MessageMgeUtils.handleMessageMge(getActivity());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void goToEdit() {
        // Edit arguments carry the movie id and the comment serialised with Gson, or an empty
        // string if the comment has not loaded yet.
        MediumRouter.EditMovieShortCommentExpt args = new MediumRouter.EditMovieShortCommentExpt();
        args.movieId = mMovieId;
        args.from = 0;
        args.commentGson = mMovieComment != null ? new Gson().toJson(mMovieComment) : "";
        Intent intent = mMediumRouter.editMovieShortComment(args);
        // Example: movieType 2 puts production_type 6 into the intent, while movieType 0 (no movie
        // data yet) puts 1.
        if ((movieType == 1) || (movieType == 2)) {
            intent.putExtra("production_type", 6);
        } else {
            intent.putExtra("production_type", 1);
        }
        RouterUtils.safeStartActivity(getContext(), intent);
    }

    private void goToShare() {
        if (mMovieComment == null) {
            return;
        }
        // Uses the ids stored on the loaded comment rather than the fragment's argument fields.
        CommentUtils.goShare(getContext(), movieType, mMovieComment.movieId, mMovieComment.id, mMovieComment.userId, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter and the paging attachment both depend on this view, so it is fetched before
        // either is created.
        mRcView = mPullTofreshRcViewFactory.getRefreshView();
        mRcView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Opaque light grey in ARGB form; the state handler below clears the content view
        // background so this colour shows once loading ends.
        mRcView.setBackgroundColor(0xfff5f5f5);
        mAdapter = new MYShortCommentDetailAdapter(getContext(), new LifeCycleProvider.Adapter(this), mViewModel, mUserId , mMovieId);
        // Row callbacks: replying forwards the row's comment id and user as the reply target, and
        // the certificate icon click and view are logged with the row's review id.
        mAdapter.listener = new MYShortCommentDetailAdapter.Listener() {
            @Override
            public void showInputMethod(long commentId, long wishUserId, String wishUserName) {
                MYShortCommentDetailFragment.this.showInputMethod(commentId, wishUserId, wishUserName);
            }

            @Override
            public void onAvatarClicked() {
                MessageMgeUtils.handleMessageMge(MYShortCommentDetailFragment.this.getActivity());
            }

            @Override
            public void onItemCertificateIconClicked(long reviewId) {
                MessageMgeUtils.handleMessageMge(MYShortCommentDetailFragment.this.getActivity());

                Map<String, Object> params = new HashMap<>();
                params.put("review_Id", reviewId);
                MessageMgeUtils.Mge(MYShortCommentDetailFragment.this.getActivity(), "b_movie_1zez27fm_mc", "click", params);
            }

            @Override
            public void onItemCertificateIconView(long reviewId) {
                Map<String, Object> params = new HashMap<>();
                params.put("review_Id", reviewId);
                MessageMgeUtils.Mge(MYShortCommentDetailFragment.this.getActivity(), "b_movie_1zez27fm_mv", "view", params);
            }
        };
        mRcView.setAdapter(mAdapter);

        // Binds the list to the reply page view model so that scrolling can drive paging of
        // replies.
        ComponentAttachHelper.attachPageableView(new PageableView(mRcView), mViewModel.getReplyPageViewModel());

        // initHeader must run before the data subscription below, because that handler calls
        // detailComment.setData.
        initHeader();
        initFooter();

        // Only NORMAL matters here; other load states leave the content background untouched.
        mBaseViewModel.getStateEvents()
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
                    @Override
                    public void call(LoadState loadState) {
                        if (loadState == LoadState.NORMAL) {
                            mStateView.getContentView().setBackground(null);
                        }

                    }
                }));

        mViewModel
                .getDataEvents()
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<ShortComment.Model>() {
                    @Override
                    public void call(ShortComment.Model model) {
                        // Movie data is optional; without it movieType keeps its previous value
                        // and the title is not changed.
                        if (model.movie != null) {
                            movieType = model.movie.getMovieStyle();
                        }
                        // mUserId is set before updateEditMenuItem so that the author check uses
                        // the fresh author id.
                        mUserId = model.comment.userId;

                        updateEditMenuItem();

                        if (model.movie != null && getActivity() != null) {
                            String title = null;
                            // One of two title formats is chosen by the comment's major flag, with
                            // the movie name substituted into the %1$s slot.
                            if (model.comment.major) {
                                title = String.format("主创说-%1$s", model.movie.getNm());
                            } else {
                                title = String.format("猫眼讨论-%1$s", model.movie.getNm());
                            }
                            getActivity().setTitle(title);
                        }
                        mMovieComment = model.comment;
                        detailComment.setData(model);

                    }
                }));

        mViewModel.getReplyPageViewModel().getDataEvents()
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<PageBase<ReplyStatusWrap>>() {
                    @Override
                    public void call(PageBase<ReplyStatusWrap> pageBase) {
                        // The page's ReplyStatusWrap items are copied into a new List<Reply>
                        // before being handed to the adapter.
                        List<Reply> replies = new ArrayList<>();
                        replies.addAll(pageBase.getData());
                        mAdapter.setData(replies);
                    }
                }));

        mViewModel.getReplyPageViewModel().getStateEvents()
                .compose(bindToLifecycle())
                .filter(new Func1<LoadState, Boolean>() {
                    @Override
                    public Boolean call(LoadState loadState) {
                        // Only EMPTY passes, so other reply states never replace the adapter data.
                        return loadState == LoadState.EMPTY;
                    }
                })
                .subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
                    @Override
                    public void call(LoadState loadState) {
                        List<Reply> replies = new ArrayList<>();
                        Reply reply = new Reply();
                        reply.id = EMPTY_ID;
                        replies.add(reply);
                        mAdapter.setData(replies);
                    }
                }));

        // Any reply sync event, with no comment id filter, reloads the whole screen on the UI
        // scheduler.
        DataSyncClient.getInstance(getContext())
                .getUpdateEvents(CommentReplySyncData.class)
                .compose(bindToLifecycle())
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                .subscribe(

                        ObserverUtils.onNextActionToObserver(new Action1<CommentReplySyncData>() {
                            @Override
                            public void call(CommentReplySyncData commentReplySyncData) {
                                refresh();
                            }
                        })

                );

        DataSyncClient.getInstance(getContext())
                .getUpdateEvents(ShortCommentSyncData.class)
                .compose(bindToLifecycle())
                .observeOn(SchedulerProviderImpl.instance.getUiScheduler())
                .filter(new Func1<ShortCommentSyncData, Boolean>() {
                    @Override
                    public Boolean call(ShortCommentSyncData shortCommentSyncData) {
                        // Only sync events for this fragment's comment id get through.
                        return shortCommentSyncData.commentId == mCommentId;
                    }
                })
                .subscribe(

                        ObserverUtils.onNextActionToObserver(new Action1<ShortCommentSyncData>() {
                            @Override
                            public void call(ShortCommentSyncData shortCommentSyncData) {
                                // An add event reloads the comment; any other event closes the
                                // hosting activity if it is still attached.
                                if(shortCommentSyncData.isAdd){
                                    refresh();
                                }else if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        })

                );


    }

    @Override
    public void onDestroyView() {
        // The adapter is told first, while the view still exists, before the base class tears the
        // view down.
        mAdapter.onDestory();
        super.onDestroyView();
    }

    private void refresh() {
        // Forces a network load with the same comment id, reloading both the comment and, through
        // its streams, the header and title.
        mBaseViewModel.start(mParams.setOrigin(Origin.ForceNetWork));
    }

    private void initHeader() {
        // The header view is inflated against the list with attach set to false, and then added
        // through addHeader.
        detailComment = new DetailComment(getContext(), new LifeCycleProvider.Adapter(this));
        mHeader = detailComment.createContentView(getContext(), mRcView, false);
        mRcView.addHeader(mHeader);
        detailComment.setListener(new ShortCommentListener(getContext()) {
            @Override
            public void onItemClicked(View itemView, ShortComment.Model model) {
                // Header taps reply to the comment itself, so both the target comment id and the
                // user id are 0.
                showInputMethod(0, 0, "写回复…");

            }

            @Override
            public void onReplyClicked(View v, ShortComment.Model model) {
                showInputMethod(0, 0, "写回复…");
            }

            @Override
            public void onSpamClicked(View v, ShortComment.Model model) {
                super.onSpamClicked(v, model);
                MessageMgeUtils.handleMessageMge(MYShortCommentDetailFragment.this.getActivity());
            }

            @Override
            public void onMovieClicked(View v, Movie model) {
                super.onMovieClicked(v, model);
                MessageMgeUtils.handleMessageMge(MYShortCommentDetailFragment.this.getActivity());
            }

            @Override
            public void onItemCertificateIconClicked(View v, String icon, long reviewId) {
                super.onItemCertificateIconClicked(v, icon, reviewId);
                MessageMgeUtils.handleMessageMge(MYShortCommentDetailFragment.this.getActivity());

                Map<String, Object> params = new HashMap<>();
                // Logged with the fragment's own comment id as the review id.
                params.put("review_Id", mCommentId);
                MessageMgeUtils.Mge(MYShortCommentDetailFragment.this.getActivity(), "b_movie_1zez27fm_mc", "click", params);
            }

            @Override
            public void onAvatarClicked() {
                MessageMgeUtils.handleMessageMge(MYShortCommentDetailFragment.this.getActivity());
            }

            @Override
            public void onItemCertificateIconView(long reviewId) {
                super.onItemCertificateIconView(reviewId);
                Map<String, Object> params = new HashMap<>();
                params.put("review_Id", mCommentId);
                MessageMgeUtils.Mge(MYShortCommentDetailFragment.this.getActivity(), "b_movie_1zez27fm_mv", "view", params);
            }
        });
    }

    private void initFooter() {
        // Hosts the reply edit text and submit button; it is shown inside inputWindow rather than
        // in the fragment's layout.
        mReplyView = new ReplyView(getContext());
        mReplyView.onSubmitListener = new ReplyView.OnSubmitListener() {
            @Override
            public void onSubmit() {
                // checkSubmit gates sending; a logged-out user sees a prompt, and the reply is
                // sent only if the login callback reports success.
                if (mReplyView.checkSubmit()) {
                    if (mILoginSession.isLogin()) {
                        submitReply();
                    } else {
                        SnackbarUtils.showMessage(getContext(), "使用回复功能请先进行登录");
                        mILoginSession.login(getContext(), new ILoginSession.LoginCallBack() {
                            @Override
                            public void loginSucess() {
                                submitReply();
                            }

                            @Override
                            public void loginFail() {
                            }
                        });
                    }
                }
            }
        };
        mReplyView.setLoginTip("登录之后才能回复");

        // The edit text and submit button are cached because the keyboard listener, showReplyInput
        // and submitReply read and change them.
        replyContent = mReplyView.getReplyEdit();
        // These click listeners only log analytics events carrying the movie and comment ids; the
        // submit logic lives in onSubmitListener.
        mReplyView.replyEditOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("movieId", mMovieId + "");
                params.put("commentId", mCommentId + "");
                MovieServiceLoader.getService(getContext(), IAnalyseClient.class)
                        .logMge("b_lr3ws4kg", params);
            }
        };

        mReplyView.replySubmitOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<>();
                params.put("movieId", mMovieId + "");
                params.put("commentId", mCommentId + "");
                MovieServiceLoader.getService(getContext(), IAnalyseClient.class)
                        .logMge("b_jdluwxy6", params);
            }
        };
        replySubmit = mReplyView.getReplySubmit();

        inputWindow = InputDialogFragment.newInstance(mReplyView);
        // When the keyboard opens, new taps stop retargeting the reply; when it closes on a
        // visible fragment with an empty draft, the target resets to the comment and the default
        // hint returns.
        KeyboardHelper.setVisibilityEventListener(getActivity(), new KeyboardHelper.KeyboardVisibilityEventListener() {
            @Override
            public boolean onVisibilityChanged(boolean isOpen, int keyboardHeight) {
                if (isOpen) {
                    hasHidedKeyboard = false;


                } else {
                    hasHidedKeyboard = true;
                    //fragment已经hidden了。则不做任何操作
                    if (isHidden()) {
                        return false;
                    }

                    if (TextUtils.isEmpty(replyContent.getText())) {
                        lastReplyWishUserId = 0L;
                        lastReplyWishid = 0L;
                        replyContent.setText("");
                        replyContent.setHint("写回复…");
                    }
                }
                return false;
            }
        });

        footer = new View(getContext());
        // The 100dp height is only a start value, because the layout listener below resizes the
        // footer to the reply bar.
        footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtils.dp2px(100)));

        mReplyView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Example: if the reply view is laid out at left 0, right 1080, top 1800 and
                // bottom 1950, the footer becomes 1080 by 150 pixels.
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) footer.getLayoutParams();
                if (lp == null) {
                    lp = new RecyclerView.LayoutParams(right - left, bottom - top);
                } else {
                    lp.width = right - left;
                    lp.height = bottom - top;
                }
                footer.setLayoutParams(lp);
            }
        });

        // The dialog needs the child fragment manager, so it is shown, and the footer added, only
        // while the fragment is attached.
        if (isAdded()) {
            inputWindow.show(getChildFragmentManager(), "replyInput");
            mRcView.addFooter(footer);
        }

    }

    private void showInputMethod(long commentId, long wishUserId, String wishUserName) {
        // Taps are ignored until the comment has loaded and the input dialog has been added.
        if (mMovieComment != null && inputWindow.isAdded()) {
            // A logged-out user gets a prompt and a login flow, and the input is not opened by
            // this tap.
            if (!mILoginSession.isLogin()) {
                SnackbarUtils.showMessage(getContext(), "登录之后才能回复");
                mILoginSession.login(getContext(), new ILoginSession.LoginCallBack() {
                    @Override
                    public void loginSucess() {
                    }

                    @Override
                    public void loginFail() {
                    }
                });
                return;
            }

            // The old target is passed to showReplyInput before being overwritten, because
            // showReplyInput compares it with the new target to decide whether to keep the draft.
            if (hasHidedKeyboard) {
                showReplyInput(replyContent, lastReplyWishUserId, wishUserId, wishUserName);
                lastReplyWishUserId = wishUserId;
                lastReplyWishid = commentId;
            }
        }
    }

    /**
     * An empty draft just takes the new hint; a draft for the same user is kept; a draft for
     * another user is cleared. Example: typing to user 5, then tapping user 7, clears the text and
     * sets user 7's hint.
     */
    public void showReplyInput(EditText replyInput, long lastReplyWishUserId, long wishUserId, String hint) {
        if (TextUtils.isEmpty(replyInput.getText())) {
            replyInput.setHint(hint);
            KeyboardHelper.showKeyboard(replyInput);
        } else if (lastReplyWishUserId == wishUserId) {
            KeyboardHelper.showKeyboard(replyInput);
        } else {
            replyInput.setText("");
            replyInput.setHint(hint);
            KeyboardHelper.showKeyboard(replyInput);
        }
    }

    private void submitReply() {
        // The text is read before the keyboard is hidden, and the button is disabled to block
        // duplicate sends while the request is pending.
        String content = replyContent.getText().toString();
        KeyboardHelper.hideKeyboard(mReplyView);
        replySubmit.setEnabled(false);

        // lastReplyWishid is 0 when replying to the comment itself, otherwise it is the id of the
        // reply being answered.
        mViewModel.postCommentsReplies(mCommentId, content, lastReplyWishid)
                .compose(bindToLifecycle())
                .subscribe(ObserverUtils.toObserver(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // On success the button is re-enabled, the draft is cleared and the target
                        // resets to the comment itself.
                        replySubmit.setEnabled(true);
                        replyContent.setText("");
                        lastReplyWishid = 0L;
                        lastReplyWishUserId = 0L;
                        replyContent.setHint("写回复…");
                    }
                }, new Action1() {
                    @Override
                    public void call(Object e) {
                        // On failure only the button is re-enabled, so the draft text and the
                        // reply target stay for a retry.
                        replySubmit.setEnabled(true);
                    }
                }));
    }


}
