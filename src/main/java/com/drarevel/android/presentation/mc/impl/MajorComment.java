/*
 * Renders one major comment row with avatar, nickname, tag, text, date, like control, reply count
 * and, for video comments, an inline player. createContentView must run before setData, because
 * setData skips binding while the root view is null. createContentView inflates the layout, caches
 * the child views, attaches a ShortCommentApproveProvider to the like control and registers this
 * object for clicks. setData then binds the comment fields and hands off to bindVideo, which
 * inflates the player from a ViewStub the first time a playable comment arrives and reuses it
 * afterwards. Taps, long taps and like taps go to the ShortComment.Listener along with the model
 * last bound.
 */
package com.drarevel.android.presentation.mc.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarevel.android.business.viewinject.IApprove;
import com.drarevel.android.business.viewinject.IApproveView;
import com.drarevel.android.business.viewinject.LifeCycleProvider;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.data.mc.bean.Comment;
import com.drarevel.android.presentation.mc.CommentUtils;
import com.drarevel.android.presentation.mc.IView;
import com.drarevel.android.presentation.mc.R;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.layers.ISuspendLayer;
import com.drarevel.utils.NetworkUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class MajorComment implements IView<ShortComment.Model, ShortComment.Listener>, View.OnClickListener, View.OnLongClickListener, IApprove.ApproveListener {

    /**
     * The model from the last bind. The click, long-click and approve callbacks read it, so they
     * always report the row's current comment.
     */
    private ShortComment.Model mData;
    private ShortComment.Listener listener;
    private View root;
    public AvatarView pic;
    public TextView user;
    public ImageView spam;
    public TextView vComment;
    public TextView date;
    public IApproveView approveView;
    public TextView replynum;
    private ViewStub viewStub;
    private PlayerView playerView;
    private Context context;
    /**
     * Stays true until the first video is handed to the player. Only that first playMediaSource
     * call gets true as its second argument.
     */
    private boolean isFirstPlayer = true;
    private final LifeCycleProvider lifeCycleProvider;
    private TextView tvTag;

    /**
     * The context is kept for the Wi-Fi check in bindVideo and the screen metrics in
     * getVideoHeight.
     */
    public MajorComment(Context context, LifeCycleProvider lifeCycleProvider) {
        this.context = context;
        this.lifeCycleProvider = lifeCycleProvider;
    }

    @Override
    public View createContentView(Context context, ViewGroup parent, boolean attachToRoot) {
        root = LayoutInflater.from(context).inflate(R.layout.drarevel_mc_major_comment_item, parent, attachToRoot);
        pic = (AvatarView) root.findViewById(R.id.pic);
        user = (TextView) root.findViewById(R.id.user);
        tvTag = (TextView) root.findViewById(R.id.tag);
        spam = (ImageView) root.findViewById(R.id.iv_spam);
        viewStub = (ViewStub) root.findViewById(R.id.video_view);
        vComment = (TextView) root.findViewById(R.id.comment);
        date = (TextView) root.findViewById(R.id.date);
        approveView = (IApproveView) root.findViewById(R.id.approve);
        // bindComment later reads this provider back through getApproveProvider and casts it to
        // ShortCommentApproveProvider, so the provider set here must stay that type.
        approveView.setSyncApproveProvider(
                new ShortCommentApproveProvider(context, lifeCycleProvider));
        approveView.setApproveListener(this);
        replynum = (TextView) root.findViewById(R.id.tv_post_reply);
        root.setOnClickListener(this);
        root.setOnLongClickListener(this);
        return root;
    }

    @Override
    public void setListener(ShortComment.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setData(final ShortComment.Model model) {
        // A null model is ignored. Before createContentView the root is null, so binding is
        // skipped rather than touching views that were never looked up.
        if (model == null || root == null)
            return;
        bindComment(model);

    }

    private void bindComment(final ShortComment.Model data) {
        // mData is stored before the null-comment check. The click handlers check mData.comment,
        // so a model without a comment makes every tap a no-op.
        this.mData = data;
        final Comment comment = data.comment;
        if (null == comment)
            return;
        AvatarView.Model model = new AvatarView.Model();
        model.id = comment.userId;
        model.avatarurl = comment.avatarUrl;

        pic.setData(model);
        // Shows nickName when it is non-empty and falls back to nick otherwise.
        String nick = TextUtils.isEmpty(comment.nickName) ? comment.nick : comment.nickName;
        user.setText(nick);
        CommentUtils.showVipinfo(comment.vipType, comment.vipInfo, tvTag);
        // A new handler is attached on every bind so it captures the current model. It reads
        // listener at tap time, so a listener set after binding still receives spam taps.
        spam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onSpamClicked(v, data);
            }
        });

        if (null == comment || TextUtils.isEmpty(comment.content)) {
            vComment.setVisibility(View.GONE);
        } else {
            vComment.setText(comment.content);
            vComment.setVisibility(View.VISIBLE);
        }

        date.setText(CommentUtils.formatTopicDate(Long.valueOf(comment.time)));
        ShortCommentApproveProvider provider = (ShortCommentApproveProvider) approveView.getApproveProvider();
        // The comment id is pushed to the provider even when the like control is hidden, so a
        // reused row never keeps the previous comment's id.
        provider.setCommentId(comment.id);
        if (comment.supportLike) {
            approveView.setVisibility(View.VISIBLE);
            approveView.setData(comment);
        } else {
            approveView.setVisibility(View.GONE);
        }
        CommentUtils.setReplyNum(replynum, comment.replyCount);
        if (comment.supportComment) {
            replynum.setVisibility(View.VISIBLE);
            replynum.setOnClickListener(this);
        } else {
            replynum.setVisibility(View.GONE);
        }

        if (comment.supportComment) {
            replynum.setVisibility(View.VISIBLE);
            replynum.setOnClickListener(this);
        } else {
            replynum.setVisibility(View.GONE);
        }

        bindVideo(data);

    }

    /**
     * The stub is hidden unless majorType is 1 and a video URL is present. Once inflated, a
     * ViewStub applies setVisibility to its inflated view, so these calls show and hide the player
     * itself.
     */
    private void bindVideo(final ShortComment.Model model) {
        if (null == model || null == model.comment)
            return;
        if (model.comment.majorType != 1 || TextUtils.isEmpty(model.comment.videoUrl)) {
            viewStub.setVisibility(View.GONE);
        } else {
            initVideoPlayView();
            viewStub.setVisibility(View.VISIBLE);
            // The parsed URL is played together with the first-player flag and whether the device
            // is currently on Wi-Fi.
            playerView.playMediaSource(Uri.parse(model.comment.videoUrl), isFirstPlayer, NetworkUtils.isWifi(context));
            isFirstPlayer = false;
        }
    }

    private void initVideoPlayView() {
        // A ViewStub can be inflated only once, so later video binds reuse the existing player
        // instead of inflating again.
        if (null != playerView)
            return;
        viewStub.setLayoutResource(R.layout.drarevel_mc_major_comment_video);
        playerView = (PlayerView) viewStub.inflate();
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        // The player is given a 16:9 height. For example, 1080 px of width in portrait gives 1080
        // * 9 / 16 = 607 px after integer division.
        int videoHeight = getVideoHeight();
        if (layoutParams.height != videoHeight) {
            layoutParams.height = videoHeight;
            playerView.setLayoutParams(layoutParams);
        }
        // The suspend layer overlays a replay button. Tapping it pushes RESTART into the subject,
        // and the player receives that intent through sendIntents.
        playerView.setSuspendMiddleLayer(new ISuspendLayer() {
            private PublishSubject<PlayerIntent> subject = PublishSubject.create();

            @Override
            public int layoutResId() {
                return R.layout.drarevel_mc_major_comment_video_repeat;
            }

            @Override
            public void onViewInflated(PlayerView playerView, final View suspend) {
                suspend.findViewById(R.id.play_repeat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subject.onNext(PlayerIntent.Holder.RESTART);
                    }
                });
                // Keeps only play-state events, casts them, and switches to the main thread before
                // changing the overlay's visibility.
                playerView.getPlayerEvents().filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent event) {
                        return event instanceof PlayStateEvent;
                    }
                }).map(new Func1<PlayerEvent, PlayStateEvent>() {
                    @Override
                    public PlayStateEvent call(PlayerEvent event) {
                        return (PlayStateEvent) event;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Utils.create(new Action1<PlayStateEvent>() {
                            @Override
                            public void call(PlayStateEvent event) {
                                // the replay layer is shown only in play state 4
                                suspend.setVisibility(event.state == 4 ? View.VISIBLE : View.GONE);
                            }
                        }));
            }

            @Override
            public Observable<PlayerIntent> sendIntents() {
                // share() lets several subscribers use a single subscription to the subject.
                return subject.share();
            }
        });
    }

    private int getVideoHeight() {
        // In landscape the screen height is used instead of the width, so the player height stays
        // based on the shorter screen edge when each orientation reports its edges this way.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
        } else {
            return context.getResources().getDisplayMetrics().heightPixels * 9 / 16;
        }
    }

    @Override
    public void onClick(View v) {
        // Only root and replynum register this object as their click listener, so any other view
        // falls through and nothing is forwarded.
        if (null != listener && null != mData && null != mData.comment) {
            if (v == root) {
                listener.onItemClicked(v, mData);
            } else if (v == replynum) {
                listener.onReplyClicked(v, mData);
            }
        }

    }

    @Override
    public boolean onLongClick(View v) {
        if (null != listener && null != mData && null != mData.comment) {
            if (v == root) {
                listener.onItemLongClicked(v, mData);
            }
        }
        // Returning false reports the long click as not consumed, even after the listener has been
        // notified.
        return false;
    }

    @Override
    public void onApproveClicked(boolean alreadyUp) {
        if (null != listener) {
            // Passes the like control as the source view and reports whether the comment was
            // already liked before the tap.
            listener.onApproveClicked(this.approveView, this.mData, alreadyUp);
        }
    }
}
