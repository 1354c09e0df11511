/*
 * Renders the reply rows of a comment detail list and wires each row's actions. bindDataItem fills
 * in the avatar, text, date, nickname, level badge and certificate tag, then delegates to
 * bindSpam, bindRef and bindApproveAndReply. The delete or report menu goes through showDialog;
 * report passes through spamReply's confirmation before the view model posts it. Taps that should
 * open a reply box are forwarded to the host through the Listener interface. Subscriptions from
 * delete and report calls are collected in one CompositeSubscription, which onDestory releases.
 */
package com.drarevel.android.presentation.mc;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.drarevel.android.business.viewinject.IApprove;
import com.drarevel.android.business.viewinject.IApproveView;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.view.ListViewDialog;
import com.drarevel.android.common.view.UserProfileRouter;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.common.view.refview.CommentRefView;
import com.drarevel.android.common.view.refview.RefViewLayoutStatus;
import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.mc.bean.Reply;
import com.drarevel.android.domain.mc.repository.ShortCommentRepository;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public final class MYShortCommentDetailAdapter extends HeaderFooterAdapter<Reply> {
    /**
     * Set by the host and may stay null; every use below checks for null first.
     */
    public Listener listener;
    private LifeCycleProvider lifeCycleProvider;
    /**
     * Holds the delete and report subscriptions so they can all be cancelled together in
     * onDestory.
     */
    private final CompositeSubscription mCompositeSubscription;
    private final ILoginSession mILoginSession;
    private final long mMovieId;
    private final MYShortCommentDetailViewModel mViewModel;
    /**
     * Badge drawables for user levels 1 to 5, indexed by level minus one.
     */
    private final int[] mLevelResIds= new int[]{R.drawable.drarevel_common_view_user_level_one,R.drawable.drarevel_common_view_user_level_two, R.drawable.drarevel_common_view_user_level_three, R.drawable.drarevel_common_view_user_level_four, R.drawable.drarevel_common_view_user_level_five};

    private ShortCommentRepository repository;


    public MYShortCommentDetailAdapter(Context context, LifeCycleProvider lifeCycleProvider, MYShortCommentDetailViewModel viewModel, long commentId, long movieId) {
        super(context);
        this.lifeCycleProvider=lifeCycleProvider;
        this.mCompositeSubscription = new CompositeSubscription();
        this.mILoginSession =  MovieServiceLoader.getService(this.mContext, ILoginSession.class);
        this.repository = ShortCommentRepositoryInjector.inject(context);
        this.mViewModel = viewModel;
        this.mMovieId = movieId;
    }

    /**
     * Shows a one-item menu, "delete" for DELETE and "report" otherwise. The item's position is
     * not inspected, because the menu has only one entry.
     */
    private void showDialog(final Reply reply, final int action) {
        String[] data;
        if (action == CommentAction.DELETE) {
            data = new String[]{"删除"};
        } else {
            data = new String[]{"举报"};
        }
        final ListViewDialog dialog = new ListViewDialog(this.mContext, data);
        dialog.setItemOnClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Deleting requires a logged-in session. If there is one, the event is logged and
                // the view model's delete request is subscribed with an empty handler. If not, a
                // login flow starts and the delete is not retried afterward.
                if (action == CommentAction.DELETE) {
                    if (MYShortCommentDetailAdapter.this.mILoginSession.isLogin()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("movieId", "" + MYShortCommentDetailAdapter.this.mMovieId);
                        map.put("commentId", "" + reply.commentId);
                        MovieServiceLoader.getService(MYShortCommentDetailAdapter.this.mContext, IAnalyseClient.class).logMge("b_y9s818eq", map);
                        MYShortCommentDetailAdapter.this.mCompositeSubscription.add(MYShortCommentDetailAdapter.this.mViewModel.deleteCommentsReplies(reply.id).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {

                            }
                        })));
                        return;
                    }
                    MYShortCommentDetailAdapter.this.mILoginSession.login(MYShortCommentDetailAdapter.this.mContext, new ILoginSession.LoginCallBack() {
                        public void loginSucess() {

                        }

                        public void loginFail() {

                        }
                    });
                } else if (action == CommentAction.SPAM) {
                    if (MYShortCommentDetailAdapter.this.mILoginSession.isLogin()) {
                        Map<String, Object> map2 = new HashMap<>();
                        map2.put("movieId", "" + MYShortCommentDetailAdapter.this.mMovieId);
                        map2.put("commentId", "" + reply.commentId);
                        map2.put("replyId", "" + reply.id);
                        MovieServiceLoader.getService(MYShortCommentDetailAdapter.this.mContext, IAnalyseClient.class).logMge("b_oia2e9c0", map2);
                        MYShortCommentDetailAdapter.this.spamReply(reply);
                        return;
                    }
                    SnackbarUtils.showMessage(MYShortCommentDetailAdapter.this.mContext, "登录之后才能举报");
                    MYShortCommentDetailAdapter.this.mILoginSession.login(MYShortCommentDetailAdapter.this.mContext, null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Only after the user confirms the spam dialog is the report posted, with the reply id and the
     * current user id. A thank-you snackbar appears when the request emits.
     */
    private void spamReply(final Reply reply) {
        CommentUtils.showSpamDialog(this.mContext, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MYShortCommentDetailAdapter.this.mCompositeSubscription.add(MYShortCommentDetailAdapter.this.mViewModel.postReplySpam(reply.id, MYShortCommentDetailAdapter.this.mILoginSession.getUserId()).subscribe(ObserverUtils.onNextActionToObserver(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        SnackbarUtils.showMessage(MYShortCommentDetailAdapter.this.mContext, "感谢您的支持！我们会尽快处理您的举报！");
                    }
                })));
            }
        });
    }

    @Override
    protected int getDataViewType(int itemPosition) {
        return getItem(itemPosition).id == -1 ? -1 : 0;
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {

        if (viewType ==-1) {
            return this.mInflater.inflate(R.layout.drarevel_mc_reply_list_empty, parent, false);
        }
        return this.mInflater.inflate(R.layout.drarevel_mc_reply_list_item, parent, false);
    }

    /**
     * Asks the host to open a reply box aimed at this reply, with a hint built from the formatted
     * nickname.
     */
    private void updateReplyView(Reply reply) {
        if (this.listener != null) {
            long userId = Long.parseLong(String.valueOf(reply.userId));
            long replyId = Long.parseLong(String.valueOf(reply.id));
            this.listener.showInputMethod(replyId, userId, String.format(this.mContext.getString(R.string.drarevel_common_news_comment_rely), CommentUtils.formatNickname(reply.nick)));
        }
    }

    @Override
    protected void bindDataItem(RecyclerViewHolder holder, int position) {
        final Reply reply = getItem(position);
        // Placeholder rows use the empty layout, which has none of the views bound below.
        if (reply.id == -1) {
            return;
        }
        AvatarView.Model socialPerson = new AvatarView.Model();
        socialPerson.id = reply.userId;
        socialPerson.avatarurl = reply.avatarUrl;
        ((AvatarView) holder.getView(R.id.pic)).setData(socialPerson);
        ((AvatarView) holder.getView(R.id.pic)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileRouter userProfileRouter = MovieServiceLoader.getService(v.getContext(), UserProfileRouter.class);
                if (userProfileRouter != null) {
                    try {
                        v.getContext().startActivity(userProfileRouter.goToUserProfile(reply.userId, reply.avatarUrl));
                        if (MYShortCommentDetailAdapter.this.listener != null) {
                            MYShortCommentDetailAdapter.this.listener.onAvatarClicked();
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        });
        holder.setText(R.id.comment, reply.content);
        holder.setText(R.id.date, CommentUtils.formatTopicDate(reply.time));
        holder.setText(R.id.user, CommentUtils.formatNickname(reply.nick));
        holder.getView(R.id.user).requestLayout();
        // Levels outside 1..5 hide the badge (8 is View.GONE). For example, level 3 shows
        // mLevelResIds[2], and level 0 or 6 shows nothing.
        if (reply.userLevel <= 0 || reply.userLevel > this.mLevelResIds.length) {
            holder.setVisibility(R.id.iv_user_level, 8);
        } else {
            holder.setImageResource(R.id.iv_user_level, this.mLevelResIds[reply.userLevel - 1]);
            holder.setVisibility(R.id.iv_user_level, 0);
        }
        // The certificate tag appears only when both icon and name are present, and the host is
        // notified each time such a tag is bound. The icon loads with a default placeholder and an
        // error drawable.
        if (TextUtils.isEmpty(reply.certificateIcon) || TextUtils.isEmpty(reply.certificateName)) {
            holder.setVisibility(R.id.rl_true_love_tag, 8);
        } else {
            if (this.listener != null) {
                this.listener.onItemCertificateIconView(reply.id);
            }
            holder.setText(R.id.tv_true_love_title, reply.certificateName);
            this.mImageLoader.loadWithPlaceHoderAndError((ImageView) holder.getView(R.id.iv_true_love_tag), ImageQualityUtil.addQualityV2WithWebp(reply.certificateIcon, new int[]{15, 15, 2}), R.drawable.drarevel_mc_true_love_tag_default, R.drawable.drarevel_mc_true_love_tag_error);
            holder.setVisibility(R.id.rl_true_love_tag, 0);
        }

        // When a redirect URL exists, the tag's touch area grows by 5dp on each side and a tap
        // opens the URL in a web page. Otherwise the listener is cleared and clickability turned
        // off, so a recycled holder does not keep the previous row's click.
        if (!TextUtils.isEmpty(reply.certificateRedirectUrl)) {
            CommentUtils.expandClickArea(holder.getView(R.id.rl_true_love_tag), DimenUtils.dp2px(5.0f), DimenUtils.dp2px(5.0f), DimenUtils.dp2px(5.0f), DimenUtils.dp2px(5.0f));
            holder.setOnClickListener(R.id.rl_true_love_tag, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediumRouter.WebIntentExtP extP = new MediumRouter.WebIntentExtP();
                    extP.httpUrl = reply.certificateRedirectUrl;

                    MediumRouter router = MovieServiceLoader.getService(v.getContext(),MediumRouter.class);
                    RouterUtils.safeStartActivity(v.getContext(), router.web(extP));

                    if (MYShortCommentDetailAdapter.this.listener != null) {
                        MYShortCommentDetailAdapter.this.listener.onItemCertificateIconClicked(reply.id);
                    }
                }
            });
        } else {
            holder.getView(R.id.rl_true_love_tag).setOnClickListener(null);
            holder.getView(R.id.rl_true_love_tag).setClickable(false);
        }
        // A reply written by the logged-in user gets DELETE; any other reply gets SPAM. For
        // example, reply.userId 42 with session user 42 yields DELETE.
        int action = reply.userId == this.mILoginSession.getUserId() ? CommentAction.DELETE : CommentAction.SPAM;
        bindSpam(holder, reply, action);
        bindRef(holder, reply);
        bindApproveAndReply(holder, reply);
        // A long press copies the reply text to the clipboard. Returning true consumes the event,
        // so the item's normal click does not also fire.
        holder.getView().setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                CommentUtils.goClipboard(MYShortCommentDetailAdapter.this.mContext, reply.content, "movieComment");
                return true;
            }
        });
        // A tap on the row logs the event and opens a reply box for this reply through
        // updateReplyView.
        holder.getView().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("movieId", "" + MYShortCommentDetailAdapter.this.mMovieId);
                map.put("commentId", "" + reply.commentId);
                map.put("replyId", "" + reply.id);
                MovieServiceLoader.getService(MYShortCommentDetailAdapter.this.mContext, IAnalyseClient.class).logMge("b_gksojlcy", map);
                MYShortCommentDetailAdapter.this.updateReplyView(reply);
            }
        });
    }

    /**
     * Gives the approve view a provider that ties its requests to the host lifecycle and builds
     * each approve or unapprove call from this reply's id. Each click is logged before the view is
     * filled from the reply.
     */
    private void bindApproveAndReply(RecyclerViewHolder holder, final Reply reply) {
        IApproveView approveView = (IApproveView) holder.getView(R.id.approve);
        approveView.setApproveProvider(new IApprove.Provider() {
            @Override
            public <T> Observable.Transformer<T, T> bindUntil() {
                return lifeCycleProvider.bindUntil();
            }

            @Override
            public Observable<Boolean> buildApproveRequest(boolean wantApprove) {
                ShortCommentRepository.DoShortCommentReplyApproveExtP extP = new ShortCommentRepository.DoShortCommentReplyApproveExtP();
                extP.replyId = reply.id;
                extP.wentApprove=wantApprove;
                Params<ShortCommentRepository.DoShortCommentReplyApproveExtP> params = new Params<>(extP);
                return repository.doShortCommentReplyApprove(params);
            }
        });
        approveView.setApproveListener(new IApprove.ApproveListener() {
            @Override
            public void onApproveClicked(boolean isUp) {
                Map<String, Object> val = new HashMap<>();
                val.put("movieId", "" + mMovieId);
                val.put("commentId", "" + reply.commentId);
                val.put("replyId", "" + reply.id);
                MovieServiceLoader.getService(mContext, IAnalyseClient.class).logMge("b_7m749zgz", val);
            }
        });
        approveView.setData(reply);
        holder.setText(R.id.tv_post_reply, "");
    }

    /**
     * The quoted block is shown only when the reply is also a RefViewLayoutStatus and carries a
     * ref; otherwise it is hidden, which also resets recycled holders.
     */
    private void bindRef(RecyclerViewHolder viewHolder, final Reply description) {
        CommentRefView refView = (CommentRefView)viewHolder.getView(R.id.ref_layout);
        if (!(description instanceof RefViewLayoutStatus) || description.ref == null) {
            refView.setVisibility(View.GONE);
            return;
        }
        final Reply ref = description.ref;
        // A deleted ref shows the deleted state without a click handler. A live ref shows the
        // "reply to" label with the ref's nickname and content, and tapping it opens a reply box
        // aimed at the quoted reply rather than the outer one.
        if (ref.deleted) {
            refView.setRefDeleted((RefViewLayoutStatus) description);
        } else {
            refView.setData(String.format(this.mContext.getString(R.string.drarevel_common_news_comment_rely), ref.nick) + " :", ref.content, (RefViewLayoutStatus) description);
            refView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MYShortCommentDetailAdapter.this.listener != null) {
                        MYShortCommentDetailAdapter.this.listener.showInputMethod(ref.id, ref.userId, String.format(MYShortCommentDetailAdapter.this.mContext.getString(R.string.drarevel_common_news_comment_rely), CommentUtils.formatNickname(ref.nick)));
                    }
                }
            });
        }
        refView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the row's delete view to showDialog with the action chosen in bindDataItem.
     */
    private void bindSpam(RecyclerViewHolder holder, final Reply description, final int action) {
        holder.setOnClickListener(R.id.delete, new View.OnClickListener() {
            public void onClick(View v) {
                MYShortCommentDetailAdapter.this.showDialog(description, action);
            }
        });
    }

    @Override
    public void onDestory() {
        this.mCompositeSubscription.unsubscribe();
    }

    /**
     * Action codes. This adapter uses only DELETE and SPAM.
     */
    public static class CommentAction {
        public static final int DELETE = 2;
        public static final int DELETE_REPLY = 3;
        public static final int SHARE = 1;
        public static final int SHARE_SPAM = 0;
        public static final int SPAM = 4;
        public static final int SPAM_DELETE = 5;
    }

    /**
     * Callbacks to the host screen. showInputMethod receives the target reply id, its author's
     * user id and a ready-made hint text.
     */
    public interface Listener {
        void onAvatarClicked();

        void onItemCertificateIconClicked(long replyId);

        void onItemCertificateIconView(long replyId);

        void showInputMethod(long replyId, long userId, String hint);
    }
}
