/*
 * A fragment that shows a paged list of comments for one short video and lets the user post, reply
 * to, like, delete or report them. Its arguments carry the request parameters and the comment
 * total; init reads them in onCreate, before initParams wraps them for the first load.
 * onViewCreated connects a RecyclerView to VideoCommentVm through PageableView and fills the
 * adapter from the view model's data events. Each user action calls a view-model method, then
 * edits the adapter's list in place and reports the new total through CommentListListener, so the
 * host must call setListener before any comment is posted, deleted or replied to.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.drarevel.android.common.view.ListViewDialog;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.domain.base.page.PageBase;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.presentation.base.compat.LayoutIDViewFactory;
import com.drarevel.android.presentation.base.guide.ComponentAttachHelper;
import com.drarevel.android.presentation.base.guide.QuickFragment;
import com.drarevel.android.presentation.base.page.PageableView;
import com.drarevel.android.presentation.base.state.LoadState;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.base.utils.ViewFactory;
import com.drarevel.android.presentation.base.viewmodel.BaseViewModel;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.modle.VideoComment;
import com.drarevel.android.presentation.littlevideo.modle.VideoRepository;
import com.drarevel.android.presentation.littlevideo.videomodle.VideoCommentVm;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.functions.Action1;

public class LittleVideoComListFragment extends QuickFragment<VideoRepository.VideoCommentExtP, PageBase<VideoComment>>
        implements LittleVideoCommentsAdapter.OnViewClickListener {
    public static final String TYPE_REQUEST_VIDEO = "3";
    /**
     * Bundle key for the serialized request parameters; getInstance writes it and init reads it
     * back.
     */
    public static final String EXT_P = "ext_p";
    private HeaderFooterRcview littleVideoRcview;
    private LinearLayoutManager linearLayoutManager;
    private PageableView pageableView;
    private LittleVideoCommentsAdapter adapter;
    private ILoginSession loginSession;
    private CommentListListener listener;
    private VideoRepository.VideoCommentExtP extP;
    private VideoCommentVm videoCommentVm;
    private ProgressDialog progressDialog;
    /**
     * Comment total seeded from the "com_num" argument, raised by onCommentSuccess, lowered by
     * deleteSuccess, and reported to the listener after each change.
     */
    private int commentNum;
    /**
     * Blank comment that deleteSuccess puts into an emptied list; onCommentSuccess finds it by
     * reference and removes it before adding a real comment.
     */
    private VideoComment emptyPlaceholder;
    /**
     * Both limits are checked against the text after checkSubmit has stripped all whitespace.
     */
    private static int MAX_WORDS = 300;
    private static int MIN_WORDS = 1;

    private IAnalyseClient iAnalyseClient;

    /**
     * The keys written here must match the ones init reads; p has to be Serializable because it
     * goes into the bundle with putSerializable.
     */
    public static LittleVideoComListFragment getInstance(VideoRepository.VideoCommentExtP p,int commentNum) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EXT_P, p);
        bundle.putInt("com_num",commentNum);
        LittleVideoComListFragment littleVideoComListFragment = new LittleVideoComListFragment();
        littleVideoComListFragment.setArguments(bundle);
        return littleVideoComListFragment;
    }

    public void setListener(CommentListListener listener){
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both services are fetched before init runs, and every later handler assumes loginSession
        // and iAnalyseClient are set.
        loginSession = MovieServiceLoader.getService(getContext(),ILoginSession.class);
        iAnalyseClient = MovieServiceLoader.getService(getContext(), IAnalyseClient.class);
        init();
    }

    /**
     * With no arguments, extP stays null and commentNum stays 0, yet initParams, clikeMgeIcon,
     * addComment and refComment all read extP.
     */
    public void init(){
        Bundle bundle = getArguments();
        if(bundle!=null) {
            extP = (VideoRepository.VideoCommentExtP) bundle.getSerializable(EXT_P);
            commentNum = bundle.getInt("com_num");
        }
    }

    @Override
    public BaseViewModel createViewModel() {
        // The view model is also kept in a field so that onViewCreated and the action handlers can
        // call it directly.
        videoCommentVm = new VideoCommentVm(getContext());
        return videoCommentVm;
    }

    @Override
    public ViewFactory createViewFactory() {
        return new LayoutIDViewFactory(R.layout.drarevel_littlevideo_rc);
    }

    @Override
    public Params<VideoRepository.VideoCommentExtP> initParams() {
        // The first load uses the same extP that onRefreshClicked passes to start again.
        Params<VideoRepository.VideoCommentExtP> params = new Params<>(extP);
        return params;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        littleVideoRcview = view.findViewById(R.id.movie_littlevideo_rc);
        linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        littleVideoRcview.setLayoutManager(linearLayoutManager);
        // PageableView wraps the RecyclerView and is attached to the view model before the adapter
        // is set and before the data events are subscribed.
        pageableView = new PageableView(littleVideoRcview);
        ComponentAttachHelper.attachPageableView(pageableView, videoCommentVm);
        adapter = new LittleVideoCommentsAdapter(getContext(), this);
        littleVideoRcview.setAdapter(adapter);
        videoCommentVm.getDataEvents().compose(bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<PageBase<VideoComment>>() {
            @Override
            public void call(PageBase<VideoComment> videoCommentPageBase) {
                if (videoCommentPageBase != null) {
                    if (videoCommentPageBase.getPagingOffest() == 0) {
                        if (CollectionUtils.isEmpty(videoCommentPageBase.getData())) {
                        }
                    }
                    // The page data is copied into a new ArrayList because deleteSuccess and
                    // onCommentSuccess later cast adapter.getData() to ArrayList and change it in
                    // place.
                    ArrayList<VideoComment> list = new ArrayList<>(videoCommentPageBase.getData());
                    // An empty page puts the adapter into the EMPTY state and a non-empty one into
                    // NORMAL; the state is set before the list is handed over.
                    if(CollectionUtils.isEmpty(list)){
                        adapter.setViewState(LoadState.EMPTY);
                    }else{
                        adapter.setViewState(LoadState.NORMAL);
                    }
                    adapter.setData(list);
                }
            }
        }));
        videoCommentVm.getStateEvents().compose(bindToLifecycle()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<LoadState>() {
            @Override
            public void call(LoadState loadState) {
            }
        }));
    }

    /**
     * The click is logged before any check is made. Submission only runs when the user is logged
     * in and checkSubmit passes. A replyId above 0 sends a reply; 0 or less posts a top-level
     * comment. A logged-out user gets a prompt and the login screen with no callback, so the text
     * is not resent after logging in.
     */
    public void onSubmit(CharSequence text, long replyId) {
        clikeMgeIcon("b_3doiuhp3");
        if (loginSession.isLogin() && checkSubmit(text)) {
            if(replyId > 0){
                refComment(text,replyId);
            }else{
                addComment(text);
            }
        } else if(!loginSession.isLogin()) {
            SnackbarUtils.showMessage(getActivity(), "登录后可评论");
            loginSession.login(getContext(), null);
        }
    }

    /**
     * Posts the text with the video id and the fixed value "1". A non-null result shows a success
     * message, calls the listener with a null comment, and inserts the new comment at the top
     * through onCommentSuccess.
     */
    private void addComment(CharSequence text){
        videoCommentVm.addComment(new VideoRepository.AddVideoCommentExtP(this.extP.videoId, text.toString(), "1")).compose(bindToLifecycle()).subscribe(new Subscriber<VideoComment>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(VideoComment videoComment) {
                if (videoComment != null) {
                    SnackbarUtils.showMessage(getContext(), "发送成功");
                    listener.replyClicked(null,true);
                    onCommentSuccess(videoComment);
                }

            }
        });
    }

    /**
     * Same flow as addComment, but the parent id is sent as a decimal string; for example, 42
     * becomes "42".
     */
    private void refComment(CharSequence text,long replyId){
        videoCommentVm.replyComment(new VideoRepository.ReplyVideoCommentExtP(this.extP.videoId, text.toString(), "1", replyId+"")).compose(bindToLifecycle()).subscribe(new Subscriber<VideoComment>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(VideoComment videoComment) {
                if (videoComment != null) {
                    SnackbarUtils.showMessage(getContext(), "发送成功");
                    listener.replyClicked(null,true);
                    onCommentSuccess(videoComment);
                }

            }
        });
    }

    /**
     * The field is cleared only after dismiss returns, so the next showProgress builds a fresh
     * dialog.
     */
    private void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()){
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                // 窗口已不存在
            }
        }
    }

    /**
     * Does nothing while the fragment is detached. An existing dialog is reused and only shown
     * again, so its message stays the one it was created with.
     */
    private void showProgress(String progressDescription) {
        if(isAdded() && getActivity() != null) {
            // 如果此Fragment已添加到Activity中
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setMessage(progressDescription);
            }

            progressDialog.show();
        }
    }


    /**
     * Returns false after showing a message whenever the text is rejected. Length is counted after
     * all whitespace is removed, so inner spaces do not count: "  hi \n" becomes "hi" with length
     * 2 and passes, "a b" counts as 2, and text made only of spaces is rejected as empty. More
     * than 300 characters left after stripping fails the upper limit.
     */
    private boolean checkSubmit(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            SnackbarUtils.showMessage(getContext(), "您还没有写回复");
            return false;
        }
        Matcher m = Pattern.compile("\\s*|\n").matcher(text);
        text = m.replaceAll("");
        if (TextUtils.isEmpty(text)) {
            SnackbarUtils.showMessage(getContext(), "您还没有写回复");
            return false;
        }
        if (text.length() < MIN_WORDS) {
            SnackbarUtils.showMessage(getContext(), String.format("请至少输入%d个字", MIN_WORDS));
            return false;
        } else if (text.length() > MAX_WORDS) {
            SnackbarUtils.showMessage(getContext(), String.format("提交失败，您输入的太长了，请控制在%d个字", MAX_WORDS));
            return false;
        }
        return true;
    }

    @Override
    public void onReplyClicked(VideoComment videoComment) {
        // Forwards the tapped comment to the host with isShow set to true.
        listener.replyClicked(videoComment,true);
    }

    @Override
    public void onRefreshClicked() {
        // Restarts loading with new Params built from the same extP as the first load.
        videoCommentVm.start(new Params<>(extP));
    }

    @Override
    public void onLikeClicked(VideoComment videoComment, RecyclerViewHolder holder) {
        // When the user is logged out, the like is retried from the login success callback; a
        // failed login does nothing.
        if(loginSession.isLogin()){
            internalOnLikeClicked(videoComment,holder);
        }else{
            loginSession.login(getContext(), new ILoginSession.LoginCallBack() {
                @Override
                public void loginSucess() {
                    internalOnLikeClicked(videoComment,holder);
                }

                @Override
                public void loginFail() {

                }
            });
        }
    }

    /**
     * Sends the comment id as a string, the liked flag as it was before this tap, the session
     * token and the fixed value "3".
     */
    private void internalOnLikeClicked(final VideoComment comment,final RecyclerViewHolder holder){
        videoCommentVm.aproveComment(new VideoRepository.DoApproveCommentExtP(String.valueOf(comment.getId()),
                comment.likedByCurrentUser,loginSession.getToken(),"3"))
                .compose(bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The count is changed using the old flag, and the flag is flipped only
                        // afterwards. For example, upCount 5 with liked false becomes 6 with liked
                        // true, and tapping again gives 5 with liked false. Only the tapped holder
                        // is redrawn.
                        if(comment.likedByCurrentUser){
                            comment.setUpCount(comment.getUpCount()-1);
                        }else{
                            comment.setUpCount(comment.getUpCount()+1);
                        }
                        clikeMgeIcon("b_r5la53hj");
                        comment.likedByCurrentUser = !comment.likedByCurrentUser;
                        adapter.showUpAndCommentCount(comment,holder);
                    }
                });
    }

    /**
     * Builds a click event with a fixed cid, the given bid, and a value map holding the video id
     * as a string. It reads extP, so it must not run before init has set it.
     */
    private void clikeMgeIcon(String bid){
        Map<String, Object> value = new HashMap<>();
        value.put("id",""+extP.videoId);
        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                .setCid("c_movie_kpxsdonc")
                .setBid(bid)
                .setEventType("click").setVal(value)
                .build();
        iAnalyseClient.advancedLogMge(mge);
    }

    /**
     * Comments without an author get no menu. The author's id is compared with the session user
     * id: the owner's menu holds only the delete entry, and anyone else's holds only the report
     * entry. Because the menu has a single entry, position is not checked, and data[0] names that
     * action in the login prompt.
     */
    @Override
    public void onOverflowClicked(final VideoComment comment) {
        if(comment.getAuthor() == null) return;

        final boolean isCurrentUserComment = comment.getAuthor().getId() == loginSession.getUserId();
        final String[] data = isCurrentUserComment ? new String[] {"删除"} : new String[] {"举报"};
        final ListViewDialog dialog = new ListViewDialog(getActivity(), data);
        dialog.setItemOnClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if(loginSession.isLogin()){
                    if (isCurrentUserComment) {
                        showDeleteDialog(comment);
                    } else {
                        showSpamDialog(comment);
                    }
                }else{
                    SnackbarUtils.showMessage(getContext(), "登录之后才能" + data[0]);
                    loginSession.login(getContext(), null);
                }
            }
        });
        dialog.show();
    }

    private void showDeleteDialog(final VideoComment comment){
        // AlertDialog needs an Activity context; with any other context the method returns without
        // showing anything.
        if(!(getContext() instanceof Activity)) return;
        new AlertDialog.Builder(getContext())
                .setMessage("要删除回复吗？")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if(comment.getAuthor() != null) {
                            // Deletes by comment id with the fixed value 1; each onNext shows a
                            // success message and removes the comment locally through
                            // deleteSuccess.
                            videoCommentVm.delComment(new VideoRepository.DelVideoCommentExtP(comment.getId(),1))
                                    .compose(LittleVideoComListFragment.this.bindToLifecycle()).subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onCompleted() {
                                    hideProgress();
                                }

                                @Override
                                public void onError(Throwable e) {
                                }

                                @Override
                                public void onNext(Boolean isSuccess) {
                                    SnackbarUtils.showMessage(getContext(), "删除成功");
                                    deleteSuccess(comment);
                                }
                            });
                        }
                    }

                })
                .setNegativeButton("取消", null)
                .show();

    }

    /**
     * The total is lowered and reported before the list is read, so the host's count changes even
     * when the adapter has no list. List.remove relies on equals to find the comment. If the list
     * becomes empty, the adapter is set to EMPTY and a new placeholder is added so the list holds
     * one item again.
     */
    private void deleteSuccess(VideoComment videoComment){
        commentNum--;
        listener.totalNum(commentNum);
        ArrayList<VideoComment> list = (ArrayList<VideoComment>) adapter.getData();
        if(list == null) return;
        list.remove(videoComment);
        if(list.size() == 0){
            adapter.setViewState(LoadState.EMPTY);
            emptyPlaceholder = new VideoComment();
            list.add(emptyPlaceholder);
            adapter.setData(list);
        }else{
            adapter.setData(list);
        }
    }

    /**
     * Public so the host can insert a comment too. It is skipped while the fragment is detached or
     * before onViewCreated has created the adapter.
     */
    public void onCommentSuccess(VideoComment comment){
        if(isAdded() && adapter!=null) {
            commentNum++;
            listener.totalNum(commentNum);
            ArrayList<VideoComment> list = (ArrayList<VideoComment>) adapter.getData();
            if (list == null) {
                list = new ArrayList<>();
            }
            // The placeholder is matched by reference, so a single real comment is never cleared.
            // The new comment goes to index 0, at the top of the list.
            if (list.size() == 1 && list.get(0) == emptyPlaceholder) {
                list.clear();
            }
            list.add(0, comment);
            adapter.setViewState(LoadState.NORMAL);
            adapter.setData(list);
            // Besides resetting the adapter, NORMAL is also pushed to mStateView, a field of the
            // base class.
            mStateView.onNext(LoadState.NORMAL);
        }
    }

    private void showSpamDialog(final VideoComment comment) {
        if(!(getContext() instanceof Activity)) return;
        new AlertDialog.Builder(getContext())
                .setMessage("要举报该内容吗？")
                .setPositiveButton("举报", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (comment.getAuthor() != null) {
                            // Reports with type 3 and the comment id. A progress dialog is shown
                            // from onStart until completion or error, and a non-empty message
                            // returned by the server is shown to the user.
                            videoCommentVm.spamComment(new VideoRepository.SpamVideoCommentExtP(3, comment.getId())).compose(LittleVideoComListFragment.this.bindToLifecycle()).subscribe(new Subscriber<String>() {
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
                                public void onNext(String message) {
                                    if (!TextUtils.isEmpty(message)) {
                                        SnackbarUtils.showMessage(getActivity(), message);
                                    }
                                }
                            });
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();

    }

    /**
     * replyClicked receives the comment being replied to, or null after a successful post;
     * totalNum receives the updated count after each add or delete.
     */
    public interface CommentListListener{
        public void replyClicked(VideoComment videoComment,boolean isShow);

        public void totalNum(int commentNum);
    }
}
