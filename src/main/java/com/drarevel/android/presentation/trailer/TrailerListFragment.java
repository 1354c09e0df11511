/*
 * Hosts a trailer page in which a header view sits as the first item of a paged comment list, with
 * a reply input dialog attached alongside. The header view model is started with the
 * MovieTrailerExtP passed through getInstance. The comment view model is driven by commentExtP,
 * whose videoId is switched by setVideoId when onTrailerChanged reports a different trailer.
 * Posting, deleting, approving and reporting comments all go through the comment view model, and a
 * successful post or delete reloads the comments from the network. Keyboard visibility, login
 * state and fullscreen mode decide the reply target, the input hint and whether the input dialog
 * is attached.
 */
package com.drarevel.android.presentation.trailer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.drarevel.android.common.view.InputDialogFragment;
import com.drarevel.android.common.view.ListViewDialog;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Origin;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.domain.trailer.models.TrailerComment;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.Utils;
import com.drarevel.utils.KeyboardHelper;
import com.drarevel.utils.SnackbarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.functions.Action1;

public class TrailerListFragment extends QuickFragment<TrailerRepository.MovieTrailerExtP, PageBase<TrailerBean>> implements TrailerChangedListener, TrailCommentsAdapter.OnViewClickListener, ReplyHolder.OnSubmitListener {

    /**
     * Bundle key under which getInstance stores the serializable extP and initialArguments reads
     * it back.
     */
    private static final String EXT_P = "extP";
    private TrailerListHeaderVM trailerListVM;
    private TrailerCommentViewModel trailerCommentVM;
    private ILoginSession iLoginSession;
    private InputDialogFragment inputWindow;
    /**
     * Records whether inputWindow is currently shown, so updateInputWindowVisible can skip
     * repeated requests for the same state.
     */
    private boolean addedInputWindow;
    private ReplyHolder replyHolder;
    /**
     * Starts at 0, so a call to setVideoId(0) returns early without loading any comments.
     */
    private long mCurrentVideoId;
    /**
     * Id of the comment being answered, passed to addTrailerComment. focusReply sets it from the
     * tapped comment and resets it to 0 for a plain comment.
     */
    private long replyCommentId;
    private PageableView pageableView;

    private ProgressDialog progressDialog;
    private TrailerListHeader header;
    private HeaderFooterRcview trailerCommentRcview;
    private TrailCommentsAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private View headerView;

    public static TrailerListFragment getInstance(TrailerRepository.MovieTrailerExtP extP) {
        TrailerListFragment fragment = new TrailerListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_P, extP);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TrailerRepository.MovieTrailerExtP extP;
    /**
     * These bounds apply to the reply length after checkSubmit strips all whitespace.
     */
    private static int MIN_WORDS = 1;
    private static int MAX_WORDS = 300;
    private final List<TrailerComment> stub = new ArrayList<TrailerComment>(1);
    /**
     * Becomes true once the current video's comments reach NORMAL, and setVideoId clears it for
     * each new video.
     */
    private boolean hasNormalStatus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // extP is read before anything else because initParams and onViewCreated both use it.
        initialArguments();
        iLoginSession = MovieServiceLoader.getService(getContext(), ILoginSession.class);
        addedInputWindow = false;
        // Both ids start at 0. setVideoId fills in videoId before the first comment load.
        commentExtP = new Params<TrailerRepository.TrailerCommentExtP>(new TrailerRepository.TrailerCommentExtP(0L, 0L));
        trailerCommentVM = new TrailerCommentViewModel(getContext());
        stub.add(null);

    }

    private void initialArguments() {
        Bundle args = getArguments();
        if (args != null) {
            extP = (TrailerRepository.MovieTrailerExtP) args.getSerializable(EXT_P);
        }
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_trailer_comments_rc);
    }

    @Override
    public BaseViewModel createViewModel() {
        // The header view model is kept in a field so that the header built in onViewCreated and
        // requestRefresh use the same instance that is returned here.
        trailerListVM = new TrailerListHeaderVM(getContext());
        return trailerListVM;
    }


    @Override
    public Params<TrailerRepository.MovieTrailerExtP> initParams() {
        return new Params<>(extP);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        trailerCommentRcview = (HeaderFooterRcview) view.findViewById(R.id.movie_trailer_comment_rc);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        trailerCommentRcview.setLayoutManager(linearLayoutManager);
        // The header is inflated against the RecyclerView for its layout params but is not
        // attached to it. It joins the list through addHeader further down.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.drarevel_trailer_related_movie, trailerCommentRcview, false);
        // The fragment is passed in twice, once as the trailer-change callback and once as a
        // view-click callback, so trailer switches in the header come back through
        // onTrailerChanged.
        header = new TrailerListHeader(getContext(), headerView, extP.movieId, this, trailerListVM, this, new TrailerListHeader.MoveToCommentListener() {
            @Override
            public void movieToComment(int top) {

            }

            @Override
            public void onMessageClicked() {

            }
        });
        // The adapter shares the header's middle-banner helper, which backs the AD_HOLDER slot
        // inserted into each comment page.
        adapter = new TrailCommentsAdapter(getContext(), this, header.getMiddleBannerHelper());
        trailerCommentRcview.setAdapter(adapter);
        trailerCommentRcview.addHeader(headerView);
        pageableView = new PageableView(trailerCommentRcview);
        // The pageable view is tied to the comment view model, so paging the list loads more
        // comments.
        ComponentAttachHelper.attachPageableView(pageableView, trailerCommentVM);
        trailerCommentVM.getStateEvents().compose(this.<LoadState>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver((LoadState state) -> {
            // Once this video's comments show, a reload keeps them on screen until its result.
            hasNormalStatus |= state == LoadState.NORMAL;
            // After NORMAL has been seen, a LOADING state is dropped and the list on screen stays
            // put. Any other state, or a LOADING before the first NORMAL, reaches the adapter.
            if (state != LoadState.LOADING || !hasNormalStatus) {
                adapter.updatePageState(state);
            }
        }));
        trailerCommentVM.getDataEvents().compose(this.<PageBase<TrailerComment>>bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver((PageBase<TrailerComment> page) -> {
            // The header shows the comment total reported by the page.
            header.updateCommentInfo(page.getPagingTotal());
            // The page data is copied so that inserting the banner slot does not change the page's
            // own list.
            List<TrailerComment> comments = new ArrayList<>(page.getData());
            // The middle banner's slot follows the first comment.
            if (!comments.isEmpty()) {
                // For example, [a, b, c] becomes [a, AD, b, c] and [a] becomes [a, AD], while an
                // empty page gets no slot.
                comments.add(1, adapter.AD_HOLDER);
            }
            adapter.setData(comments);
        }));
        replyHolder = new ReplyHolder(getContext());
        replyHolder.setOnSubmitListener(this);
        // Sharing assumes the host activity is a MYTrailerActivity.
        replyHolder.setOnShareListner(v -> ((MYTrailerActivity) getActivity()).onShareActionBarSelected());
        inputWindow = InputDialogFragment.newInstance(replyHolder.getReplyLayout());
        // The listener holds the fragment only through a weak reference, so the keyboard helper
        // does not keep the fragment alive.
        KeyboardHelper.setVisibilityEventListener(getActivity(), new NoLeakOnHideListener(this));
        // The input dialog is shown as soon as the views exist.
        updateInputWindowVisible(true);
    }


    public void requestNext() {
        // Loading the next page of the header is delegated to the header itself.
        header.requestNext();
    }

    public void requestRefresh() {
        // The header reload is forced onto the network with the same params. Comments are not
        // reloaded here.
        mParams.setOrigin(Origin.ForceNetWork);
        trailerListVM.start(mParams);
    }

    public void handleFullScreen(boolean fullscreen) {
        header.handleFullScreen(fullscreen);
        // Entering fullscreen removes the input dialog, and leaving fullscreen shows it again.
        updateInputWindowVisible(!fullscreen);
    }

    @Override
    public void onTrailerChanged(TrailerBean trailerBean, boolean autoplay) {
        // The change is forwarded only when the host activity implements the interface. setVideoId
        // then reloads comments only if the id actually changed.
        if (getActivity() instanceof TrailerChangedListener)
            ((TrailerChangedListener) getActivity()).onTrailerChanged(trailerBean, autoplay);

        setVideoId(trailerBean.id);
    }


    private void updateInputWindowVisible(boolean isShow) {
        if (null == inputWindow) return;
        // Asking for the current state again is a no-op, so the same dialog fragment is never
        // shown or removed twice in a row.
        if (addedInputWindow == isShow) return;
        addedInputWindow = isShow;
        if (isShow) {
            inputWindow.show(getChildFragmentManager(), "reply");
        } else {
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved, instead of throwing IllegalStateException.
            getChildFragmentManager().beginTransaction().remove(inputWindow).commitAllowingStateLoss();
        }
    }

    /**
     * An unchanged id returns early, so the comment params and hasNormalStatus stay as they are.
     * A new id loads its comments.
     */
    public void setVideoId(long videoId) {
        if (videoId == mCurrentVideoId) {
            return;
        }
        mCurrentVideoId = videoId;
        hasNormalStatus = false;

        // The shared params object is changed in place, and refreshComment reuses it for every
        // reload.
        commentExtP.mExtP.videoId = videoId;
        refreshComment();
    }

    private Params<TrailerRepository.TrailerCommentExtP> commentExtP;

    private void refreshComment() {
        // firstCommentId is cleared on every refresh, so no value from an earlier load carries
        // over.
        commentExtP.mExtP.firstCommentId = 0;
        commentExtP.setOrigin(Origin.ForceNetWork);
        trailerCommentVM.start(commentExtP);
    }

    @Override
    public void onSubmit(CharSequence text) {
        // A logged-out user skips checkSubmit because of short-circuit evaluation and gets the
        // login prompt. A logged-in user with invalid text gets only checkSubmit's own message,
        // since the else-if branch is false.
        if (iLoginSession.isLogin() && checkSubmit(text)) {
            trailerCommentVM.addTrailerComment(mCurrentVideoId, replyCommentId, text).compose(bindToLifecycle())
                    .subscribe(new Subscriber<Boolean>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                            showProgress("提交中…");
                        }

                        @Override
                        public void onCompleted() {
                            hideProgress();
                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgress();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            // On success the reply target and hint are reset, the keyboard is
                            // hidden, and the comments are reloaded from the network.
                            if (aBoolean) {
                                focusReply(null, true);
                                refreshComment();
                            }
                        }
                    });
        } else if (!iLoginSession.isLogin()) {
            SnackbarUtils.showMessage(getActivity(), "登录后可评论");
            iLoginSession.login(getContext(), null);
        }
    }


    private boolean checkSubmit(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            SnackbarUtils.showMessage(getContext(), "您还没有写回复");
            return false;
        } else {
            // All whitespace is stripped before the text is measured. For example, " a b\n"
            // becomes "ab" with length 2, and "  \n " becomes empty and is rejected.
            String replyContent = Pattern.compile("\\s*|\n").matcher(text).replaceAll("");
            if (TextUtils.isEmpty(replyContent)) {
                SnackbarUtils.showMessage(getContext(), "您还没有写回复");
                return false;
            }
            if (replyContent.length() < MIN_WORDS) {
                SnackbarUtils.showMessage(getContext(), String.format("请至少输入%d个字", MIN_WORDS));
                return false;
            }

            // Length counts UTF-16 chars of the stripped text, so 300 passes and 301 is rejected.
            if (replyContent.length() > MAX_WORDS) {
                SnackbarUtils.showMessage(getContext(),
                        String.format("提交失败，您输入的太长了，请控制在%d个字", MAX_WORDS));
                return false;
            }

        }
        return true;
    }

    /**
     * trigger marks a user tap. A logged-out tap prompts for login. When a comment is given and
     * the keyboard is hidden, the hint and target change to that comment and the keyboard opens.
     * Otherwise the keyboard closes, and the target is reset to a plain comment when the call is a
     * tap without a comment or when the input is empty. Tapping a reply while the keyboard is open
     * therefore closes it and keeps the current target if text has been typed.
     */
    private void focusReply(TrailerComment comment, boolean trigger) {
        if (!iLoginSession.isLogin() && trigger) {
            SnackbarUtils.showMessage(getActivity(), "登录后可评论");
            iLoginSession.login(getContext(), null);
        } else {
            if (null != comment && !KeyboardHelper.isKeyboardVisible(getActivity())) {
                String replyTo = String.format("回复 %s:", comment.nickName);
                replyHolder.setHint(replyTo);
                replyCommentId = comment.id;
                KeyboardHelper.showKeyboard(replyHolder.getReplyEdit());
            } else {
                if ((null == comment && trigger) || !replyHolder.hasText()) {
                    replyHolder.setHint("写评论...");
                    replyCommentId = 0;
                }
                KeyboardHelper.hideKeyboard(replyHolder.getReplyEdit());
            }
        }

    }

    @Override
    public void onReplyClicked(TrailerComment comment) {
        focusReply(comment, true);
    }

    @Override
    public void onRefClicked(TrailerComment comment) {
        focusReply(comment, true);
    }

    @Override
    public void onOverflowClicked(final TrailerComment comment) {
        // A comment from the logged-in user offers delete, and any other comment offers report.
        // Each list has one entry, so data[0] names the action in the login message.
        final boolean isCurrentUserComment = comment.userId == iLoginSession.getUserId();
        final String[] data = isCurrentUserComment ? new String[]{"删除"} : new String[]{"举报"};

        final ListViewDialog dialog = new ListViewDialog(getActivity(), data);
        dialog.setItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Login is checked when an entry is tapped, not when the dialog opens.
                if (iLoginSession.isLogin()) {
                    if (isCurrentUserComment)
                        showDeleteDialog(comment);
                    else
                        showSpamDialog(comment);
                } else {
                    SnackbarUtils.showMessage(getContext(), "登录之后才能" + data[0]);
                    iLoginSession.login(getContext(), null);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onApproveClicked(final TrailerComment comment, final boolean approve) {
        trailerCommentVM.approveComment(comment.id, approve).subscribe(Utils.create(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                // On success the comment is updated in place and only its visible approve view is
                // refreshed, without rebinding the row.
                if (aBoolean) {
                    comment.isApproved = approve;
                    // For example, a count of 5 becomes 6 on approve and 4 on withdrawal.
                    comment.approve += approve ? 1 : -1;
                    int position = adapter.findViewIndex(comment);
                    CommentApproveView approveView = (CommentApproveView) trailerCommentRcview.getLayoutManager().findViewByPosition(position).findViewById(R.id.layout_approve);
                    adapter.updateApprove(approveView, comment);
                }
            }
        }));
    }

    @Override
    public void onMessageClicked() {
        MessageMgeUtils.handleMessageMge(getActivity());
    }

    private void showDeleteDialog(final TrailerComment mComment) {
        // The dialog is built only when the context is an Activity, and nothing happens otherwise.
        if (getContext() instanceof Activity) {
            new AlertDialog.Builder(getContext())
                    .setMessage("要删除回复吗？")
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            trailerCommentVM.deleteComment(mComment.id)
                                    .compose(bindToLifecycle())
                                    .subscribe(ObserverUtils.onNextActionToObserver(new Action1<Boolean>() {
                                        @Override
                                        public void call(Boolean aBoolean) {
                                            if (aBoolean) {
                                                // A successful delete reloads the comments from the
                                                // network.
                                                refreshComment();
                                            }
                                        }
                                    }));
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void showSpamDialog(final TrailerComment mComment) {
        if (getContext() instanceof Activity) {
            new AlertDialog.Builder(getContext())
                    .setMessage("要举报该内容吗？")
                    .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            trailerCommentVM.spamComment(mComment.id)
                                    .compose(bindToLifecycle())
                                    .subscribe(new Subscriber<Boolean>() {
                                        @Override
                                        public void onStart() {
                                            showProgress("正在举报");
                                        }

                                        @Override
                                        public void onCompleted() {
                                            hideProgress();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            hideProgress();
                                        }

                                        @Override
                                        public void onNext(Boolean aBoolean) {
                                            // Only a true result shows the thank-you message. A
                                            // false result just closes the progress dialog.
                                            if (aBoolean) {
                                                SnackbarUtils.showMessage(getActivity(), "感谢您的支持！我们会尽快处理您的举报");
                                            }
                                        }
                                    });
                        }
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }
    }

    private void showProgress(String message) {
        if (isAdded() && getActivity() != null) {
            // The message is set only when a dialog is created, so a second call made before
            // hideProgress keeps the first message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(message);
            }
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // The field is cleared after dismissing so that the next showProgress builds a new
                // dialog with its own message. If dismiss throws, the exception is swallowed and
                // the field keeps the old dialog.
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
            }
        }
    }

    private static class NoLeakOnHideListener implements KeyboardHelper.KeyboardVisibilityEventListener {

        private WeakReference<TrailerListFragment> weakReference;

        public NoLeakOnHideListener(TrailerListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public boolean onVisibilityChanged(boolean visible, int windowCurrentHeight) {
            TrailerListFragment fragment = weakReference.get();
            if (fragment != null) {
                if (!visible) {
                    // trigger is false here, so a closing keyboard never prompts for login and
                    // resets the reply target only when the input is empty.
                    fragment.focusReply(null, false);
                }
                // The reply holder's button follows the keyboard visibility on every change.
                fragment.replyHolder.updateButton(visible);
            }
            return false;
        }
    }
}
