/*
 * Adapter for a paged list of short videos where each row holds a player, author info, title,
 * comment and like counts and an optional linked movie card. Rows are created with their
 * PlayerView registered in RecyclerViewPlayerHelper, and each bind passes the row's video URL and
 * position to that helper, which also calls back into this class as PreLoadProvider and
 * ViewProvider. Taps on a row pause or resume the video, and double taps or the like button send a
 * like through OnRightMenuClickListener, logging the user in first when needed. The fields
 * animStop, manulPause, maxDuration and restartTime are shared by every row rather than kept per
 * row. updateLittleVideoData and detailBind let callers store movie data on a feed and redraw the
 * counts, like icon and movie card without rebinding the player.
 */
package com.drarevel.android.presentation.littlevideo.page;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarevel.android.common.view.RoundImageView;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.littlevideo.R;
import com.drarevel.android.presentation.littlevideo.helper.VideoListener;
import com.drarevel.android.presentation.littlevideo.helper.VideoSwitcher;
import com.drarevel.android.presentation.littlevideo.modle.Feed;
import com.drarevel.android.presentation.littlevideo.modle.LittleVideoData;
import com.drarevel.android.presentation.littlevideo.utils.UtilsTool;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.videoplayer.PlayerListener;
import com.drarevel.android.videoplayer.PlayerProxy;
import com.drarevel.android.videoplayer.PlayerView;
import com.drarevel.android.videoplayer.cl.CLTransceiver;
import com.drarevel.android.videoplayer.cl.NetTransceiver;
import com.drarevel.android.videoplayer.impls.ProgressTransceiver;
import com.drarevel.android.videoplayer.preload.PreLoadProvider;
import com.drarevel.android.videoplayer.rcv.PlayViewBinder;
import com.drarevel.android.videoplayer.rcv.RecyclerViewPlayerHelper;
import com.drarevel.android.videoplayer.rcv.ViewProvider;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The adapter is also the provider the player helper queries: findPlayerView locates each row's
 * player and getPreloadItem supplies the URL to preload for a position.
 */
public class LittleVideoAdapter extends HeaderFooterAdapter<Feed> implements PreLoadProvider<String>, ViewProvider<PlayerView, RecyclerViewHolder> {
    /**
     * Receives share, comment and like actions, each with the feed and the adapter position
     * captured when that row was last bound.
     */
    private OnRightMenuClickListener onRightMenuClickListener;
    private GestureDetector gestureDetector;
    /**
     * True while no like animation is running; animApprove sets it false and hideApprove sets it
     * back 300 ms after the animation ends or is cancelled.
     */
    private boolean animStop = true;
    /**
     * Overwritten on each bind with that feed's duration, so it holds the value from the most
     * recently bound row and is read by every row's progress receiver.
     */
    private long maxDuration;
    private RecyclerViewPlayerHelper<PlayerView, RecyclerViewHolder, String> playerHelper;
    private CLTransceiver register;
    /**
     * Counts repeat callbacks from every player bound here; this class never resets it, and only
     * setRestartTime changes it otherwise.
     */
    private int restartTime = 0;
    /**
     * Set when a single tap pauses a playing video and cleared on every bind; its current value
     * goes to VideoListener with each network change.
     */
    private boolean manulPause = false;
    private MediumRouter mediumRouter;
    private ImageLoader imageLoader;
    private VideoListener videoListener;
    private IAnalyseClient iAnalyseClient;
    private VideoSwitcher videoSwitcher;

    public int getRestartTime() {
        return restartTime;
    }

    public void setRestartTime(int restartTime) {
        this.restartTime = restartTime;
    }

    @Override
    public PlayerView findPlayerView(RecyclerViewHolder holder) {
        return (PlayerView) holder.getView(R.id.little_video_player);
    }

    @Override
    public String getPreloadItem(int position) {
        if (CollectionUtils.isEmpty(getData())) return "";
        Feed feed = getData().get(position);
        if (!TextUtils.isEmpty(feed.getVideo().videoUrl))
            return feed.getVideo().videoUrl;
        return "";
    }

    /**
     * Callbacks for the right-hand menu; toApprove receives type 1 from a double tap and type 0
     * from the like button.
     */
    public interface OnRightMenuClickListener {
        void onShare(Feed feed, int position);

        void toComment(Feed feed, int position);

        /**
         * @param type =1:双击点赞，=0：Menu点赞
         */
        void toApprove(Feed feed, int type, int position);
    }

    /**
     * Services are fetched first, then videoSwitcher, which must exist before playerHelper because
     * the helper is built with it, and finally the network listener is registered.
     */
    public LittleVideoAdapter(FragmentManager fragmentManager, PlayViewBinder playViewBinder
            , Context context, final OnRightMenuClickListener onRightMenuClickListener, VideoListener videoListener) {
        super(context);
        mediumRouter = MovieServiceLoader.getService(context, MediumRouter.class);
        imageLoader = MovieServiceLoader.getService(context, ImageLoader.class);
        iAnalyseClient = MovieServiceLoader.getService(context, IAnalyseClient.class);
        this.onRightMenuClickListener = onRightMenuClickListener;
        // Built with a no-op listener; setDoubleListener installs the real double-tap listener on
        // each touch.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
        videoSwitcher = new VideoSwitcher(videoListener);
        this.videoListener = videoListener;
        playerHelper = new RecyclerViewPlayerHelper<PlayerView, RecyclerViewHolder, String>(this, playViewBinder, videoSwitcher);
        netWorkListener(fragmentManager);
    }

    /**
     * Gets the CLTransceiver for the fragment manager and adds a receiver only when
     * getNetTransceiver(true) returns one, so no network callbacks arrive otherwise.
     */
    private void netWorkListener(FragmentManager fragmentManager) {
        register = CLTransceiver.getInstance(fragmentManager);
        if (register.getClState().getNetTransceiver(true) != null)
            this.register.getClState().getNetTransceiver(true).addReceiver(new NetTransceiver.Listener() {
                @Override
                public void onNetWorkChanged(int state) {
                    // Passes manulPause so the listener can tell whether the user had paused the
                    // video when the network state changed.
                    videoListener.netWorkChange(state, manulPause);
                }
            });
    }

    @Override
    protected View createDataItemView(ViewGroup parent, int viewType) {
        // Each inflated row registers its PlayerView with the helper once here; later binds reuse
        // that registration.
        View view = mInflater.inflate(R.layout.drarevel_littlevideo_item, parent, false);
        PlayerView playerView = (PlayerView) view.findViewById(R.id.little_video_player);
        playerHelper.onCreateView(playerView);
        playerView.getPlayerProxy().setRepeatMode(2);
        return view;
    }

    @Override
    protected void bindDataItem(final RecyclerViewHolder holder, final int position) {
        // Clearing the flag on any bind also drops a pause flag that was set by a different row.
        manulPause = false;
        final Feed feed = getItem(position);
        final PlayerView playerView = (PlayerView) holder.getView(R.id.little_video_player);
        // The helper gets this row's URL and position and controls playback from there.
        playerHelper.onBindView(playerView, feed.getVideo().videoUrl, position);
        setDoubleListener(holder, feed, position);

        // When the feed has no user, the avatar and name keep whatever the recycled view last
        // showed.
        if (feed.getUser() != null) {
            if (!TextUtils.isEmpty(feed.getUser().getAvatarurl())) {
                // Any exception from building the quality URL or starting the load falls back to
                // the default avatar drawable.
                try {
                    AvatarView avatarView = ((AvatarView) holder.getView(R.id.pic));
                    // The URL is passed through ImageQualityUtil with the size pair {34, 34}, and
                    // the default drawable is the placeholder.
                    imageLoader.loadWithPlaceHolder(avatarView, ImageQualityUtil.addQualityV2WithWebp(feed.getUser().getAvatarurl(),
                            new int[]{34, 34}), R.drawable.drarevel_littlevideo_user_image_default);
                } catch (Exception ex) {
                    holder.setImageResource(R.id.pic, R.drawable.drarevel_littlevideo_user_image_default);
                }
            } else {
                holder.setImageResource(R.id.pic, R.drawable.drarevel_littlevideo_user_image_default);
            }
            // The name shown is the username if non-empty, otherwise the nickname, otherwise an
            // empty string.
            if (!TextUtils.isEmpty(feed.getUser().getUsername())) {
                holder.setText(R.id.author_name, feed.getUser().getUsername());
            } else if (!TextUtils.isEmpty(feed.getUser().getNickName())) {
                holder.setText(R.id.author_name, feed.getUser().getNickName());
            } else {
                holder.setText(R.id.author_name, "");
            }
        }

        // Hidden on every bind; detailBind shows it again only when littleVideoData has a movie,
        // and leaves it hidden when littleVideoData is null.
        holder.setVisibility(R.id.movie_info, View.GONE);
        holder.setText(R.id.video_title, !TextUtils.isEmpty(feed.getTitle()) ? feed.getTitle() : "");
        // Listeners are recreated on each bind so they capture this bind's feed and position.
        holder.getView(R.id.share_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRightMenuClickListener.onShare(feed, position);
            }
        });
        holder.getView(R.id.comment_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a click analytics event with the feed id before opening comments.
                Map<String, Object> map = new HashMap<>();
                map.put("id", feed.getId());
                IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                        .setCid("c_movie_kpxsdonc")
                        .setBid("b_6zwjb383")
                        .setEventType("click")
                        .setVal(map)
                        .build();
                iAnalyseClient.advancedLogMge(mge);
                onRightMenuClickListener.toComment(feed, position);
            }
        });

        holder.getView(R.id.like_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // If logged in, the like is sent at once with type 0; otherwise it is sent only
                // after a successful login, and a failed login does nothing.
                if (MovieServiceLoader.getService(mContext, ILoginSession.class).isLogin()) {
                    onRightMenuClickListener.toApprove(feed, 0, position);
                } else {
                    MovieServiceLoader.getService(mContext, ILoginSession.class).login(mContext, new ILoginSession.LoginCallBack() {
                        @Override
                        public void loginSucess() {
                            onRightMenuClickListener.toApprove(feed, 0, position);
                        }

                        @Override
                        public void loginFail() {
                        }
                    });
                }
            }
        });

        handleProgressAndPlayState(holder, playerView, feed);

        // Counts, like icon and movie card are filled from the row's root view by the same method
        // that callers use for later refreshes.
        detailBind(holder.getView(), position);
    }

    private void handleProgressAndPlayState(final RecyclerViewHolder holder, final PlayerView playerView, final Feed feed) {
        // Stores this feed's duration in the shared field before the progress receiver starts
        // reading it.
        maxDuration = feed.getVideo().duration;
        final ProgressBar progressBar = (ProgressBar) holder.getView(R.id.video_progress);
        // A new ProgressTransceiver is created on every bind and reports times in milliseconds,
        // while the bar works in whole seconds, so 65,400 ms gives progress 65.
        new ProgressTransceiver(playerView.getPlayerProxy(), playerView.getAtwTransceiver()).addReceiver(new ProgressTransceiver.Listener() {
            @Override
            public void onProgressUpdate(long currentTimeMillis, long bufferMillis, long totalDurationMillis) {
                // setMax is skipped when the reported total equals maxDuration; otherwise the max
                // becomes the total in seconds, so 45,900 ms gives 45.
                if (maxDuration != totalDurationMillis) {
                    progressBar.setMax((int) (totalDurationMillis / 1000));
                }
                progressBar.setProgress((int) (currentTimeMillis / 1000));
            }
        });
        // setPlayerListener is called on every bind, so each repeat or error reaches the listener
        // from this row's most recent bind.
        playerView.getPlayerProxy().setPlayerListener(new PlayerListener() {
            @Override
            public void onPlayRepeat(int count) {
                // Every repeat of any row's video increments the shared counter.
                restartTime++;
            }

            @Override
            public void onPlayerError(int type, String msg) {
                // On any player error a fixed message is shown in a snackbar.
                SnackbarUtils.showMessage(mContext, "播放失败，请稍后再试");
            }
        });
    }

    /**
     * Redraws only counts, like icon and movie card for the feed at this position, leaving the
     * player and author untouched.
     */
    public void detailBind(View convertView, int position) {
        Feed feed = getItem(position);
        // A zero count shows a fixed label instead of a number; other counts go through
        // UtilsTool.formatNum, and the like count is handled the same way.
        if (feed.getCommentCount() == 0) {
            ((TextView) convertView.findViewById(R.id.comment_num)).setText("评论");
        } else {
            ((TextView) convertView.findViewById(R.id.comment_num)).setText(UtilsTool.formatNum(feed.getCommentCount()));
        }
        if (feed.getUpCount() == 0) {
            ((TextView) convertView.findViewById(R.id.liked_num)).setText("点赞");
        } else {
            ((TextView) convertView.findViewById(R.id.liked_num)).setText(UtilsTool.formatNum(feed.getUpCount()));
        }
        ImageView likeImg = (ImageView) convertView.findViewById(R.id.like_img);
        // The drawable comes from isAlreadyUp, so it matches the feed's state each time detailBind
        // runs.
        if (feed.isAlreadyUp()) {
            likeImg.setImageResource(R.drawable.drarevel_littlevideo_liked);
        } else {
            likeImg.setImageResource(R.drawable.drarevel_littlevideo_like);
        }
        // With no littleVideoData the movie card keeps its current visibility, which stays hidden
        // right after a bind.
        if (feed.littleVideoData != null) {
            if (feed.littleVideoData.movie != null) {
                convertView.findViewById(R.id.movie_info).setVisibility(View.VISIBLE);
                RoundImageView movie_post = ((RoundImageView) convertView.findViewById(R.id.movie_post));
                movie_post.setRadius(2);
                if (!TextUtils.isEmpty(feed.littleVideoData.movie.image)) {
                    imageLoader.load(movie_post, ImageQualityUtil.addQualityV2WithWebp(feed.littleVideoData.movie.image,
                            new int[]{30, 43}));
                } else {
                    movie_post.setImageResource(R.drawable.drarevel_littlevideo_movie_bg);
                }
                if (!TextUtils.isEmpty(feed.littleVideoData.movie.name)) {
                    ((TextView) convertView.findViewById(R.id.movie_name)).setText(feed.littleVideoData.movie.name);
                } else {
                    ((TextView) convertView.findViewById(R.id.movie_name)).setText("");
                }
                // Score takes priority when above zero, then a positive wish count, then a fixed
                // label; score 0 with wish 120 shows "120" plus a suffix.
                if (feed.littleVideoData.movie.score > 0) {
                    ((TextView) convertView.findViewById(R.id.movie_scroe)).setText(String.valueOf(feed.littleVideoData.movie.score) + "分");
                } else if (feed.littleVideoData.movie.wish > 0) {
                    ((TextView) convertView.findViewById(R.id.movie_scroe)).setText(String.valueOf(feed.littleVideoData.movie.wish) + "人想看");
                } else {
                    ((TextView) convertView.findViewById(R.id.movie_scroe)).setText("暂无评分");
                }
                convertView.findViewById(R.id.movie_info).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Logs the feed id as a string before opening the movie.
                        Map map = new HashMap();
                        map.put("id", "" + feed.getId());
                        IAnalyseClient.Mge mge = new IAnalyseClient.MgeBuilder()
                                .setCid("c_movie_kpxsdonc")
                                .setBid("b_idujq3yo")
                                .setEventType("click")
                                .setVal(map)
                                .build();
                        iAnalyseClient.advancedLogMge(mge);
                        // The request carries movieId from littleVideoData and the movie's name,
                        // and RouterUtils.safeStartActivity starts the intent built by
                        // mediumRouter.
                        MediumRouter.MovieDetailIntentExtP p = new MediumRouter.MovieDetailIntentExtP();
                        p.movieId = feed.littleVideoData.movieId;
                        p.movieName = feed.littleVideoData.movie.name;
                        RouterUtils.safeStartActivity(view.getContext(), mediumRouter.movieDetail(p));
                    }
                });
            } else {
                convertView.findViewById(R.id.movie_info).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Every touch on the container goes to the shared detector, then a double-tap listener
     * capturing this row's holder, feed and position replaces the previous one; returning true
     * consumes the touch.
     */
    private void setDoubleListener(final RecyclerViewHolder holder, final Feed feed, final int position) {
        holder.setOnTouchListener(R.id.container, new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        PlayerView playerView = (PlayerView) holder.getView(R.id.little_video_player);
                        final View pause = holder.getView(R.id.video_pause);
                        final PlayerProxy proxy = playerView.getPlayerProxy();
                        // isPlaying is read three times before setPlayWhenReady runs, so every
                        // read sees the same state.
                        if (proxy.isPlaying())
                            manulPause = true;
                        pause.setVisibility(proxy.isPlaying() ? View.VISIBLE : View.GONE);
                        proxy.setPlayWhenReady(!proxy.isPlaying());
                        // Tapping the pause view resumes playback and hides it; this does not
                        // clear manulPause.
                        holder.setOnClickListener(R.id.video_pause, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                proxy.setPlayWhenReady(true);
                                holder.setVisibility(R.id.video_pause, View.GONE);
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        if (MovieServiceLoader.getService(mContext, ILoginSession.class).isLogin()) {
                            View approveView = holder.getView().findViewById(R.id.anim_approve);
                            final ImageView approve = (ImageView) holder.getView().findViewById(R.id.video_approve);
                            final ImageView heart = (ImageView) holder.getView().findViewById(R.id.video_heart);
                            approveView.setVisibility(View.VISIBLE);

                            if (animStop) {
                                // The pivot is set to the left edge and 42 dp down, so the
                                // rotations swing around that point.
                                approve.setPivotX(0);
                                approve.setPivotY(DimenUtils.dp2px(42));
                                animApprove(approveView, approve, heart);
                            }

                            onRightMenuClickListener.toApprove(feed, 1, position);
                        } else {
                            MovieServiceLoader.getService(mContext, ILoginSession.class).login(mContext, new ILoginSession.LoginCallBack() {
                                @Override
                                public void loginSucess() {
                                    onRightMenuClickListener.toApprove(feed, 1, position);
                                }

                                @Override
                                public void loginFail() {
                                }
                            });
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent e) {
                        // Returning true consumes every event inside the double-tap gesture.
                        return true;
                    }
                });
                return true;
            }
        });
    }

    /**
     * Clears animStop at once so double taps during the animation do not start it again.
     */
    private void animApprove(final View approveView, final ImageView approve, final ImageView heart) {
        animStop = false;
        AccelerateInterpolator linearInterpolator = new AccelerateInterpolator();
        ObjectAnimator approveLeftAnim = ObjectAnimator.ofFloat(approve, "rotation", 0f, -30f);
        approveLeftAnim.setDuration(300);
        approveLeftAnim.setInterpolator(linearInterpolator);
        ObjectAnimator approveRightAnim = ObjectAnimator.ofFloat(approve, "rotation", -30f, 0f);
        approveRightAnim.setDuration(400);
        approveRightAnim.setInterpolator(linearInterpolator);
        ObjectAnimator approveX = ObjectAnimator.ofFloat(approve, "scaleX", 1f, 1.2f);
        approveX.setDuration(300);
        approveX.setInterpolator(linearInterpolator);
        ObjectAnimator approveY = ObjectAnimator.ofFloat(approve, "scaleY", 1f, 1.2f);
        approveY.setDuration(300);
        approveY.setInterpolator(linearInterpolator);
        ObjectAnimator approveX2 = ObjectAnimator.ofFloat(heart, "translationY", 0f, -50f);
        approveX2.setDuration(400);
        approveX2.setInterpolator(linearInterpolator);
        ObjectAnimator approveY2 = ObjectAnimator.ofFloat(heart, "translationX", 0f, 50f);
        approveY2.setDuration(400);
        approveY2.setInterpolator(linearInterpolator);
        ObjectAnimator approveX3 = ObjectAnimator.ofFloat(approve, "scaleX", 1.2f, 1f);
        approveX3.setDuration(400);
        approveX3.setInterpolator(linearInterpolator);
        ObjectAnimator approveY3 = ObjectAnimator.ofFloat(approve, "scaleY", 1.2f, 1f);
        approveY3.setDuration(400);
        approveY3.setInterpolator(linearInterpolator);
        // Both sets start immediately, so the 400 ms set runs alongside the 300 ms set and does
        // not follow it; both rotate the same view.
        AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.playTogether(approveLeftAnim, approveX, approveY);
        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(approveRightAnim, approveX3, approveY3, approveY2, approveX2);
        animatorSet1.start();
        animatorSet2.start();
        // The listener is added after start, which still catches the end that comes 400 ms later;
        // end or cancel both lead to hideApprove.
        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideApprove(approveView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideApprove(approveView);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Overwrites title, author and avatar on an existing view from LittleVideoData. It uses only
     * the nickname, with no username fallback, and needs a non-null userModel.
     */
    public void updateItem(final View convertView, final LittleVideoData littleVideoData) {
        ((TextView) convertView.findViewById(R.id.video_title)).setText(littleVideoData.tl);
        ((TextView) convertView.findViewById(R.id.author_name)).setText(littleVideoData.userModel.nickName);
        AvatarView avatarView = (((AvatarView) convertView.findViewById(R.id.pic)));
        // An empty avatar URL or any exception during loading shows the default drawable.
        if (!TextUtils.isEmpty(littleVideoData.userModel.avatarUrl)) {
            try {
                imageLoader.loadWithPlaceHolder(avatarView, ImageQualityUtil.addQualityV2WithWebp(littleVideoData.userModel.avatarUrl,
                        new int[]{34, 34}), R.drawable.drarevel_littlevideo_user_image_default);
            } catch (Exception ex) {
                avatarView.setImageResource(R.drawable.drarevel_littlevideo_user_image_default);
            }
        } else {
            avatarView.setImageResource(R.drawable.drarevel_littlevideo_user_image_default);
        }
    }

    /**
     * Waits 300 ms after the animation stops before hiding the layer and re-enabling animStop, so
     * double taps in that gap show the layer without restarting the animation.
     */
    private void hideApprove(final View approve) {
        approve.postDelayed(new Runnable() {
            @Override
            public void run() {
                approve.setVisibility(View.GONE);
                animStop = true;
            }
        }, 300L);
    }

    /**
     * Stores the data on the model only, without redrawing the row. A position at or past the
     * size, or null data, is ignored, but a negative position is not checked.
     */
    public void updateLittleVideoData(int position, LittleVideoData littleVideoData) {
        if (getData() != null && getData().size() > position) {
            getData().get(position).littleVideoData = littleVideoData;
        }
    }

}
