/*
 * Builds the rows of a community feed list inside a RecyclerView that has header and footer rows,
 * choosing one of six row layouts for each Feed item from its class and style. getDataViewType
 * picks the layout code, createDataItemView inflates and sizes the matching layout, and
 * bindDataItem sends the item to the bind routine for that layout and then adds shared row
 * behavior such as dividers and the row click. Video rows hold the adapter's only long-lived
 * state: a per-PlayerView progress subscription, a shared share-icon animation and per-position
 * countdown timers, which onRefresh and onDestory cancel together. Screen size is read once in the
 * constructor into static fields that later size banners and video frames. Row exposure time runs
 * from attach to detach, and rows shown long enough are reported to analytics.
 */
package com.drarevel.android.presentation.feed.community;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drarevel.android.adx.RedianTongAnalyzerClient;
import com.drarevel.android.common.view.QuickDataBinding;
import com.drarevel.android.common.view.author.AvatarView;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.common.view.recyclerview.adapter.HeaderFooterAdapter;
import com.drarevel.android.common.view.recyclerview.adapter.RecyclerViewHolder;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.image.service.builder.RoundedTransformationBuilder;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.base.utils.ObserverUtils;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.analyse.consts.CID;
import com.drarevel.android.presentation.feed.community.video.FeedVideoLayerFactory;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.model.FeedVideoV;
import com.drarevel.android.presentation.feed.model.SuccessBean;
import com.drarevel.android.presentation.feed.model.TransparentAdFeed;
import com.drarevel.android.presentation.feed.model.UserWrap;
import com.drarevel.android.presentation.feed.repository.MYFeedServiceImpl;
import com.drarevel.android.presentation.feed.utils.AssistUtils;
import com.drarevel.android.presentation.feed.utils.FeedMgeUtils;
import com.drarevel.android.presentation.feed.utils.ImageConsts;
import com.drarevel.android.presentation.feed.widgets.MainTransparentAdView;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.events.ProgressEvent;
import com.drarevel.utils.CollectionUtils;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.Formatter;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The Feed objects come from the HeaderFooterAdapter base class, and the positions passed to
 * bindDataItem and getDataViewType index that data list, not the RecyclerView layout, so header
 * rows must be subtracted from a holder's layout position (see getDataIndex) before it is used as
 * an item index.
 */
public class MainFeedAdatper extends HeaderFooterAdapter<Feed> {

    public static final int VIDEO_PREVIEW = 3;
    /**
     * Marker object stored as a view tag under drarevel_feed_movie_adapter_resuse_flag; a row view
     * whose tag is still null has never been bound before, which lets the image bind routines tell
     * a first bind from a rebind of a recycled view.
     */
    private final Object resuseObjFlag = new Object();
    private final int media_type;
    /**
     * Returned for any TransparentAdFeed item whatever its style, so it must stay distinct from
     * every UI_TYPE_* value below.
     */
    public static final int UI_TRANSPARENT_AD = 10086;

    /**
     * One AnimatorSet for the whole adapter: starting the share-icon pulse on one video row
     * cancels a pulse still running on another row.
     */
    private AnimatorSet animatorSet;
    private ObjectAnimator iconShareAnimationX;
    private ObjectAnimator iconShareAnimationY;
    /**
     * Static, so every adapter instance shares the last values written by innerInitDisplay; they
     * are set in the constructor before any row is created or bound.
     */
    public static int screenWidth, screenHeight;
    private static final int FEED_TYPE_VIDEO = 4;
    private static final int TYPE_NEWS = 1;
    private static final int TYPE_COMMON_VIDEO = 2;
    private static final int TYPE_TRAILER_VIDEO = 3;
    private static final int TYPE_COMMENT = 4;

    private static final int STYLE_SINGLE_IMG = 1;
    private static final int STYLE_MULTI_IMG = 2;
    private static final int STYLE_BIG_IMG = 3;
    private static final int STYLE_VIDEO = 4;
    private static final int STYLE_AD_NEWS = 5;

    private static final int UI_TYPE_SINGLE_IMG = 2;
    private static final int UI_TYPE_MULTI_IMG = 3;
    private static final int UI_TYPE_VIDEO = 6;
    private static final int UI_TYPE_BIG_IMG = 5;
    private static final int UI_TYPE_AD_NEWS = 7;

    private MYFeedServiceImpl feedService;

    private ImageLoader mImageLoader;
    /**
     * Countdown timers keyed by item position; while an entry exists for a video row's data index,
     * that row's share pulse is not played again, until cancelAndclearMap empties the map.
     */
    private WeakHashMap<Integer, FeedDownTimer> feedDownTimerMap;
    private Activity mActivity;
    private String channel;

    private BindVideoListener bindVideoListener;
    /**
     * Passed to every PlayerView each time a video row is bound.
     */
    private float audioVolume = 1f;
    private RecyclerView recyclerView;
    /**
     * Single flag for the whole adapter, so only the first page-view callback from any transparent
     * ad row is reported until resetReported clears it.
     */
    private boolean transparentadReported = false;
    /**
     * Weak keys let a PlayerView that is no longer referenced drop out together with its
     * Subscription; bindVideo uses the map to end the previous subscription when a recycled
     * PlayerView is bound to a new item.
     */
    private final WeakHashMap<PlayerView, Subscription> videoSubscriptions = new WeakHashMap<>();

    public void setBindVideoListener(BindVideoListener bindVideoListener) {
        this.bindVideoListener = bindVideoListener;
    }

    /**
     * bindTransparentAd hands this value to the ad view, so it must be set before transparent ad
     * rows are bound or the view receives null.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Timer started by a video row's progress handler after the share icon is swapped; it does
     * nothing on each tick and only acts when the full duration has elapsed.
     */
    public class FeedDownTimer extends CountDownTimer {
        private ImageView targetView;

        public FeedDownTimer(long millisInFuture, long countDownInterval, ImageView targetView) {
            super(millisInFuture, countDownInterval);
            this.targetView = targetView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Puts back the default share icon, ending the temporary icon shown by the progress
            // handler in bindVideo.
            targetView.setImageResource(R.drawable.drarevel_feed_icon_feed_default_share);
        }
    }

    private FeedReadStatusManager mFeedReadStatusManager;

    /**
     * The read-status manager, image loader, feed service and screen size are all set here,
     * because every bind path reads them and the static screen size must be known before the first
     * row is inflated.
     */
    public MainFeedAdatper(Activity ctx, int media_type, String channel) {
        super(ctx);
        feedDownTimerMap = new WeakHashMap<>();
        mFeedReadStatusManager = FeedReadStatusManager.getInstance(ctx);
        this.media_type = media_type;
        this.channel = channel;
        mImageLoader = MovieServiceLoader.getService(ctx, ImageLoader.class);
        mActivity = ctx;
        feedService = new MYFeedServiceImpl(ctx);
        innerInitDisplay(ctx);
    }


    /**
     * Binds a transparent ad row: loads t.file into the ad image, reports clicks and opens the ad
     * link, and reports one page view through the adapter-wide flag.
     */
    private void bindTransparentAd(final QuickDataBinding binder, final TransparentAdFeed t) {

        ((MainTransparentAdView) binder.getView(R.id.imageView)).setRecyclerView(recyclerView);
        MovieServiceLoader.getService(mContext.getApplicationContext(), ImageLoader.class)
                .load(((ImageView) binder.getView(R.id.imageView)), t.file);

        // A click reports the ad with the same 1085 code used for page views, then opens
        // typeADModel.link through the MediumRouter web page intent.
        binder.setOnClickListener(R.id.imageView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedianTongAnalyzerClient.click(v.getContext(), 1085, t.typeADModel);
                MediumRouter.WebIntentExtP webIntentExtP = new MediumRouter.WebIntentExtP();
                webIntentExtP.httpUrl = t.typeADModel.link;
                RouterUtils.safeStartActivity(mContext, MovieServiceLoader.getService(mContext, MediumRouter.class).web(webIntentExtP));

            }
        });


        ((MainTransparentAdView) binder.getView(R.id.imageView)).setPv(new MainTransparentAdView.PV() {
            @Override
            public void pv() {

                // Setting the flag before reporting means later pv callbacks, from this row or any
                // other transparent ad row, are ignored until resetReported runs.
                if (!transparentadReported) {
                    transparentadReported = true;
                    RedianTongAnalyzerClient.pv(binder.getView().getContext(), 1085, t.typeADModel);
                }
            }
        });
    }

    /**
     * Clears the shared page-view flag so the next transparent ad pv callback is reported once
     * more.
     */
    public void resetReported() {
        transparentadReported = false;

    }

    /**
     * Binds a banner row: an optional title above a rounded, full-width image whose height follows
     * a fixed 345:82 width-to-height ratio.
     */
    private void bindBanner(final QuickDataBinding binder, final Feed feed) {
        ImageView bannerImage = (ImageView) binder.getView(R.id.iv_banner_image);
        TextView title = (TextView) binder.getView(R.id.tv_title);
        if (TextUtils.isEmpty(feed.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(feed.getTitle());
        }

        // The image spans the screen minus 30 dp of side space; with a width of 990 px, the height
        // is 990 * 82 / 345 = 235 px after integer division.
        int width = screenWidth - DimenUtils.dp2px(30);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                new LinearLayout.LayoutParams(width, width * 82 / 345));
        params.topMargin = DimenUtils.dp2px(14);
        bannerImage.setLayoutParams(params);

        // An item with no images loads an empty URL, which leaves the placeholder or error
        // drawable showing.
        mImageLoader.advanceLoad(bannerImage,
                ImageQualityUtil.addQualityV2WithWebp(CollectionUtils.isEmpty(feed.getImages()) ? "" : feed.getImages().get(0).imageUrl,
                        ImageConsts.IMAGE_SIZE_MAIN_FEED_BANNER),
                new LoadConfig.Builder()
                        .placeHolder(R.drawable.drarevel_feed_bg_default_cat_gray)
                        .errorHolder(R.drawable.drarevel_feed_bg_default_load_fail)
                        .disableAnimation()
                        .transform(new RoundedTransformationBuilder().
                                cornerRadiusDp(6).
                                scaleType(ImageView.ScaleType.FIT_XY).build())
                        .build());

    }

    /**
     * Also called from the row click in bindDataItem, right after the item is marked read, so the
     * title takes the read color at once without a full rebind.
     */
    private void bindTitle(QuickDataBinding binder, final Feed feed) {
        if (binder.getView(R.id.tv_title) == null) {
            return;
        }

        // Items already marked read get the lighter of the two text colors.
        if (mFeedReadStatusManager.isReaded(feed.getId())) {
            ((TextView) binder.getView(R.id.tv_title)).setTextColor(0xFF828282);
        } else {
            ((TextView) binder.getView(R.id.tv_title)).setTextColor(0xFF333333);
        }
        ((TextView) binder.getView(R.id.tv_title)).setText(feed.getTitle());
    }


    /**
     * Binds title and body text together, keeping both within four lines in total and hiding the
     * body when the item has none.
     */
    private void bindTitleAndContent(final QuickDataBinding binder, final Feed feed) {
        if (binder.getView(R.id.tv_title) == null) {
            return;
        }

        final TextView tvTitle = ((TextView) binder.getView(R.id.tv_title));
        final TextView tvContent = ((TextView) binder.getView(R.id.tv_content));

        if (mFeedReadStatusManager.isReaded(feed.getId())) {
            tvTitle.setTextColor(0xFF828282);
        } else {
            tvTitle.setTextColor(0xFF333333);
        }

        // getLineCount is only valid after the title has been laid out, so the limit is set in a
        // posted Runnable; a title on 1 line leaves 3 lines for the body, a title on 2 lines
        // leaves 2.
        tvTitle.post(new Runnable() {
            @Override
            public void run() {
                int tvTitleLine = tvTitle.getLineCount();
                tvContent.setMaxLines(4 - tvTitleLine);
            }
        });

        tvTitle.setText(feed.getTitle());
        if (TextUtils.isEmpty(feed.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(feed.getContent());
        }
    }

    /**
     * The multi-image row; the cast in the author step assumes the binder passed in is a
     * RecyclerViewHolder, which holds for calls from bindDataItem.
     */
    private void bindFeedItemWithTopicData(QuickDataBinding binder, Feed feed) {
        bindTitle(binder, feed);
        bindTopicImages(binder, feed);
        bindAuthorInfo((RecyclerViewHolder) binder, feed);
    }

    /**
     * 广告新闻适配器
     */
    private void bindAdNews(final RecyclerViewHolder holder, final Feed feed) {

        //设置分享按钮图标
        holder.setImageResource(R.id.iv_share, R.drawable.drarevel_feed_icon_feed_default_share);

        // The info bar is forced visible here and again in bindVideoAuthorInfo, because a recycled
        // view may have had it hidden.
        holder.setVisibility(R.id.ll_video_info, View.VISIBLE);

        // Type 1 items take their cover from the first image, all other types from the video
        // cover; when neither exists the URL stays empty and only placeholders show.
        String imageUrl = "";
        if (feed.getType() == 1) {
            if (!CollectionUtils.isEmpty(feed.images)) {
                imageUrl = feed.images.get(0).imageUrl;
            }
        } else {
            if (feed.getVideo() != null && !TextUtils.isEmpty(feed.getVideo().imgUrl)) {
                imageUrl = feed.getVideo().imgUrl;
            }
        }

        // The cover is requested at the 381 x 214 size also used for video covers, matching the
        // 16:9 frame set up in createDataItemView.
        mImageLoader.advanceLoad((ImageView) holder.getView(R.id.iv_video_img), ImageQualityUtil.addQualityV2(imageUrl, new int[]{381, 214}), new LoadConfig.Builder()
                .placeHolder(R.drawable.drarevel_feed_bg_default_cat_gray)
                .errorHolder(R.drawable.drarevel_feed_bg_default_load_fail)
                .disableAnimation()
                .build());
        // Ad news rows reuse the video frame layout but show a still image, so the play button and
        // the video duration bar are hidden.
        holder.setVisibility(R.id.view_play, View.GONE);
        holder.setVisibility(R.id.rl_video_info, View.GONE);
        holder.setText(R.id.tv_title, feed.getTitle());

        //显示用户信息
        bindVideoAuthorInfo(holder, feed);

        //不显示分享按钮
        holder.getView(R.id.iv_share_icon).setVisibility(View.GONE);
        // Hidden after bindVideoAuthorInfo so that nothing in the author step can show the share
        // views again for this row type.
        holder.getView(R.id.iv_share).setVisibility(View.GONE);
    }


    /**
     * Binds a video row: configures the PlayerView, replaces its progress subscription, loads the
     * cover and metadata, hands the player to BindVideoListener and wires tap-to-play; position is
     * the data index passed in by bindDataItem.
     */
    private void bindVideo(final RecyclerViewHolder holder, final Feed feed, final int position) {
        if (feed == null) return;

        final PlayerView videoView = (PlayerView) holder.getView(R.id.video);

        holder.setImageResource(R.id.iv_share, R.drawable.drarevel_feed_icon_feed_default_share);

        holder.setVisibility(R.id.ll_video_info, View.VISIBLE);
        holder.setVisibility(R.id.ll_video_card, View.GONE);

        videoView.setResizeMode(2);
        videoView.setSuspendFactory(new FeedVideoLayerFactory(), 8 + 8 + 4 + 1);
        videoView.setPlayerVolume(audioVolume);

        // A recycled PlayerView still carries the subscription from its previous item; ending it
        // first keeps old progress events from animating this row or starting timers under the old
        // position.
        Subscription oldSubscription = videoSubscriptions.remove(videoView);
        if (oldSubscription != null) {
            oldSubscription.unsubscribe();
        }
        videoSubscriptions.put(videoView, videoView.getPlayerEvents()
                .filter(new Func1<PlayerEvent, Boolean>() {
                    @Override
                    public Boolean call(PlayerEvent event) {
                        return event instanceof ProgressEvent;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent event) {
                        // Once a timer is stored for this row's data index the handler returns
                        // early, so each item plays the share pulse at most once until
                        // cancelAndclearMap clears the map.
                        if (event instanceof ProgressEvent && feedDownTimerMap != null) {
                            if (feedDownTimerMap.keySet().contains(getDataIndex(holder.getLayoutPosition()))) {
                                return ;
                            }
                            long mediaTime = AssistUtils.getTime(((ProgressEvent) event).progress);
                            // The pulse starts only when AssistUtils.getTime turns the progress
                            // value into exactly 2; other values do nothing.
                            if (mediaTime == 2) {
                                iconShareAnimationX = ObjectAnimator.ofFloat(holder.getView(R.id.iv_share), "scaleX", 1.0F, 1.4F, 1.0F);
                                iconShareAnimationY = ObjectAnimator.ofFloat(holder.getView(R.id.iv_share), "scaleY", 1.0F, 1.4F, 1.0F);
                                // Cancelling the shared set first keeps two rows from scaling
                                // their icons at once, since the field is about to be replaced.
                                if (animatorSet != null && animatorSet.isRunning()) {
                                    animatorSet.cancel();
                                }
                                animatorSet = new AnimatorSet();
                                animatorSet.playTogether(iconShareAnimationX, iconShareAnimationY);
                                animatorSet.setDuration(400);
                                animatorSet.start();

                                // The icon stays swapped for 8000 ms; the timer's onFinish then
                                // restores the default icon, and storing the timer under position
                                // blocks repeats for this item.
                                holder.setImageResource(R.id.iv_share, R.drawable.drarevel_feed_feed_icon_share_wx);
                                FeedDownTimer countdown = new FeedDownTimer(8000, 1000, (ImageView) holder.getView(R.id.iv_share));
                                countdown.start();
                                feedDownTimerMap.put(position, countdown);
                            }
                        }
                    }
                })));

        // With no video data only the author bar is bound; cover, duration, tags, playback and the
        // tap handler are skipped.
        if (feed.getVideo() != null) {
            mImageLoader.advanceLoad((ImageView) holder.getView(R.id.iv_video_img), ImageQualityUtil.addQualityV2(TextUtils.isEmpty(feed.getVideo().imgUrl) ? "" : feed.getVideo().imgUrl, new int[]{381, 214}), new LoadConfig.Builder()
                    .placeHolder(R.drawable.drarevel_feed_bg_default_cat_gray)
                    .errorHolder(R.drawable.drarevel_feed_bg_default_load_fail)
                    .disableAnimation()
                    .build());
            holder.setVisibility(R.id.tv_video_duration, View.VISIBLE);
            holder.setText(R.id.tv_video_duration, Formatter
                    .stringForTime(feed.getVideo().duration, false));
            holder.setText(R.id.tv_title, feed.getTitle());

            videoView.setTag(R.id.video_title, feed.getTitle());
            // The FeedVideoV tag records the feed id, video id, channel, data index and ad data on
            // the player itself, for code that reads the player's tags later.
            videoView.setTag(R.id.video, new FeedVideoV(feed.getId(), feed.getVideo().videoId, getChannel(), getDataIndex(holder.getLayoutPosition()), feed.ad));
            // A count of zero hides the view counter instead of showing 0.
            if (feed.getVideo().viewCount > 0) {
                holder.setVisibility(R.id.tv_video_watch_nums, View.VISIBLE);
                holder.setText(R.id.tv_video_watch_nums, AssistUtils.format(feed.getVideo().viewCount));
            } else {
                holder.setVisibility(R.id.tv_video_watch_nums, View.GONE);
            }
            // An empty video URL is passed as a null Uri instead of being parsed.
            videoView.playMediaSource(
                    (TextUtils.isEmpty(feed.getVideo().videoUrl) ? null : Uri.parse(feed.getVideo().videoUrl)),
                    false, false);

            // Receives the player, the cover overlay view and the data index, so the listener can
            // manage playback per row.
            if (bindVideoListener != null) {
                bindVideoListener.onBind(videoView, holder.getView(R.id.view_video_first), getDataIndex(holder.getLayoutPosition()));
            }
            holder.setOnClickListener(R.id.view_video_first, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Rect rect = new Rect();
                    holder.getView().getGlobalVisibleRect(rect);


                    // Playback starts only when more than 80% of the row's height is on screen,
                    // for example 500 of 600 px (0.83), the player is not already playing, and a
                    // listener is set.
                    if ((float) (rect.bottom - rect.top) / (float) holder.getView().getHeight() > 0.8 && !videoView.isPlaying() && bindVideoListener != null) {
                        if (FeedUtils.isCellular(mContext)) {
                            videoView.setIsCellular(false);
                        }
                        SharedPreferences feedVideoPreferences = mContext.getSharedPreferences(
                                "data_feed_video", Context.MODE_PRIVATE);
                        // If the user has never adjusted the volume and autoplay is off for the
                        // current network type (Wi-Fi or cellular), the stored feed video volume
                        // is reset to full before playing.
                        if (!feedVideoPreferences.getBoolean("feed_video_audio_volume_hands", false) &&
                                ((!feedVideoPreferences.getBoolean("feed_video_is_auto_play_wifi", false) && !FeedUtils.isCellular(mContext)) ||
                                        (!feedVideoPreferences.getBoolean("feed_video_is_auto_play_wifi_cellular", false) && FeedUtils.isCellular(mContext)))) {
                            feedVideoPreferences.edit().putFloat("feed_video_audio_volume", 1.0f).apply();
                        }

                        // The listener does the actual play; the two calls after it log the play
                        // action and the ad click with the row's data index.
                        bindVideoListener.videoPlay(getDataIndex(holder.getLayoutPosition()));
                        FeedMgeUtils.feedMge(v.getContext(), feed.getId(), getDataIndex(holder.getLayoutPosition()), getChannel(), "play");
                        FeedMgeUtils.adFeedMgeClick(v.getContext(), feed.ad);
                    }
                }
            });
        }
        bindVideoAuthorInfo(holder, feed);

        //不显示分享按钮
        holder.getView(R.id.iv_share_icon).setVisibility(View.GONE);
        holder.getView(R.id.iv_share).setVisibility(View.GONE);
    }

    /**
     * The guard matters because shareAction reads feed.shareInfo fields without checking it; with
     * a null view, feed or shareInfo no listener is attached.
     */
    private void bindFeedVideoShareInfo(final View shareView, final Feed feed, final RecyclerViewHolder holder) {
        if (shareView == null || feed == null || feed.shareInfo == null) return;

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareAction(view, feed);
                FeedMgeUtils.feedMge(view.getContext(), feed.getId(), getDataIndex(holder.getLayoutPosition()), getChannel(), "share");
                FeedMgeUtils.adFeedMgeClick(view.getContext(), feed.ad);
            }
        });
    }

    /**
     * Builds one ShareModel per channel key reported by the host IShareBridge and hands the whole
     * set to it; when the host returns no key set, nothing is shared.
     */
    private void shareAction(View shareView, Feed feed) {
        IShareBridge service = MovieServiceLoader.getService(shareView.getContext(), IShareBridge.class);
        Set<Integer> hostAppChannel = service.getHostAppChannelSet();
        if (hostAppChannel != null) {
            SparseArray<ShareModel> shareLists = new SparseArray<>();
            for (Integer shareKey : hostAppChannel) {
                ShareModel model = new ShareModel();
                // An empty share image falls back to a fixed default image URL; otherwise the
                // given image is requested at the share-thumbnail size.
                model.imgUrl = TextUtils.isEmpty(feed.shareInfo.img) ? "http://p1.cdn.example/movie/82fe34b8563985b70640f75692da7fa33726.png" : ImageQualityUtil.addQualityV2(feed.shareInfo.img, ImageConsts.IMAGE_SIZE_SHARE_THUMBNAIL);
                model.shareUrl = feed.shareInfo.url;
                // Every model gets the image and share URL; keys 1, 2, 5 and 7 also get title and
                // content, key 3 gets only the getWeiBoContent text as content, keys 4 and 6 get
                // only getCompatContent as the title, and any other key gets neither.
                switch (shareKey) {
                    case 1:
                    case 2:
                    case 5:
                    case 7:
                        model.title = feed.shareInfo.title;
                        model.content = feed.shareInfo.content;
                        break;
                    case 3:
                        model.content = getWeiBoContent(feed);
                        break;
                    case 4:
                    case 6:
                        model.title = getCompatContent(feed);
                        break;
                    default:
                        break;
                }
                shareLists.append(shareKey, model);
            }
            // The Activity is passed, not the adapter context, since the share bridge is given
            // mActivity here.
            service.share(mActivity, shareLists);
        }

    }

    /**
     * Returns the share title, except for type 3 items, which use the share content text instead.
     */
    private String getCompatContent(Feed feed) {
        String shareStr = feed.shareInfo.title;
        if (feed.getType() == 3) {
            shareStr = feed.shareInfo.content;
        }
        return shareStr;
    }

    /**
     * Starts from getCompatContent, appends the mention text (with surrounding spaces) only if
     * absent so it never appears twice, then appends the share URL when there is one.
     */
    private String getWeiBoContent(Feed feed) {
        String shareStr = getCompatContent(feed);
        if (!shareStr.contains("@示例影院")) {
            shareStr = shareStr + " @示例影院 ";
        }
        if (!TextUtils.isEmpty(feed.shareInfo.url)) {
            shareStr = shareStr + feed.shareInfo.url;
        }
        return shareStr;
    }

    /**
     * Binds the author, ad badge, like button and click targets shared by video and ad news rows;
     * it runs on every bind so a recycled row never keeps the previous item's state or listeners.
     */
    private void bindVideoAuthorInfo(final RecyclerViewHolder holder, final Feed feed) {
        UserWrap user = feed.getUser();
        holder.getView(R.id.rl_approve).setVisibility(View.GONE);
        holder.setVisibility(R.id.ll_video_info, View.VISIBLE);

        //是否是ad
        if (feed.ad != null && feed.ad.adId > 0) {
            holder.setVisibility(R.id.tv_feed_ad, View.VISIBLE);

        } else {
            holder.setVisibility(R.id.tv_feed_ad, View.GONE);
        }


        // The author section is hidden when there is no user, or when the user has neither an
        // avatar URL nor a nickname; the avatar is then cleared so a recycled row does not show
        // another item's picture.
        AvatarView userAvatar = (AvatarView) holder.getView(R.id.avatar_user);

        if (user != null) {
            // 如果用户头像、名字都为空则不显示用户信息
            if (TextUtils.isEmpty(user.getAvatarurl()) && TextUtils.isEmpty(user.getNickName())) {
                userAvatar.setAvatarUrl("");
                holder.setVisibility(R.id.user, View.GONE);
                holder.setVisibility(R.id.iv_expert, View.GONE);
            } else {
                holder.setVisibility(R.id.user, View.VISIBLE);
                holder.setVisibility(R.id.iv_expert, View.VISIBLE);
                String nickName = user.getNickName();
                // Names longer than 10 characters are cut to the first 10 plus an ellipsis; a
                // 12-character name shows 10 characters and "…".
                if (nickName != null && nickName.length() > 10) {
                    nickName = nickName.substring(0, 10) + "…";
                }

                holder.setText(R.id.user, nickName);
                if (user.identification == 1) {
                    holder.getView(R.id.iv_expert).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_expert).setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(user.getAvatarurl())) {
                    userAvatar.setAvatarUrl("");
                } else if (user.getAvatarurl().endsWith(".jpeg")) {
                    // Avatar URLs ending in .jpeg are loaded from their original URL through the
                    // image loader; all others go straight to the AvatarView.
                    mImageLoader.load(userAvatar, ImageQualityUtil.getOriginUrl(user.getAvatarurl()));
                } else {
                    userAvatar.setAvatarUrl(user.getAvatarurl());
                }


            }
        } else {
            userAvatar.setAvatarUrl("");
            holder.setVisibility(R.id.user, View.GONE);
            holder.setVisibility(R.id.iv_expert, View.GONE);
        }

        //点赞
        bindFeedVideoApprove(holder, feed);

        holder.setVisibility(R.id.iv_approve, View.VISIBLE);
        holder.setVisibility(R.id.tv_approve,
                (feed.upCount > 0 ? View.VISIBLE : View.INVISIBLE));

        // The info bar, the avatar and the name area all open the same detail page through
        // toVideoDetail.
        holder.setOnClickListener(R.id.ll_video_info, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toVideoDetail(feed, holder);

            }
        });

        holder.setOnClickListener(R.id.avatar_user, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toVideoDetail(feed, holder);
            }
        });

        //点击名字进入详情
        holder.setOnClickListener(R.id.name_ll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toVideoDetail(feed, holder);
            }
        });


        final LottieAnimationView lottieAnimationView = ((LottieAnimationView) holder.getView(R.id.lottie_approve));
        // Liking needs a logged-in session: without one, login is started, a hint is shown and
        // nothing is sent.
        holder.setOnClickListener(R.id.iv_approve, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ILoginSession iLoginSession = MovieServiceLoader.getService(v.getContext(), ILoginSession.class);
                if (!iLoginSession.isLogin()) {
                    iLoginSession.login(v.getContext(), null);
                    SnackbarUtils.showMessage(mContext, R.string.drarevel_feed_tip_login_before_approve);
                    return;
                }
                holder.setVisibility(R.id.tv_approve, feed.upCount > 0 ? View.VISIBLE : View.INVISIBLE);
                //不是已经点赞，点赞动画
                if (!feed.alreadyUp) {
                    //播放之前先停掉
                    if (lottieAnimationView.isAnimating()) {
                        // A still-running animation is cancelled so a quick second tap restarts it
                        // from the beginning.
                        lottieAnimationView.cancelAnimation();
                    }
                    // The animation plays before the server answers and only when the item is not
                    // already liked; the static icon is hidden during it and shown again by the
                    // listener's onAnimationEnd.
                    lottieAnimationView.setVisibility(View.VISIBLE);
                    lottieAnimationView.playAnimation();
                    holder.setVisibility(R.id.iv_approve, View.INVISIBLE);
                } else {
                    lottieAnimationView.setVisibility(View.GONE);
                    holder.setVisibility(R.id.iv_approve, View.VISIBLE);
                }

                // The last argument is 1 to like and 0 to unlike, chosen from alreadyUp before the
                // request is sent.
                feedService.feedCommonApprove(feed.getType(), feed.getId(),
                        feed.getVideo() == null ? 0 : feed.getVideo().videoId, feed.alreadyUp ? 0 : 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ObserverUtils.onNextActionToObserver(new Action1<SuccessBean>() {
                            @Override
                            public void call(SuccessBean successBean) {
                                // Local state changes only when the server reports success:
                                // alreadyUp flips, upCount moves by one in the same direction, and
                                // the icon and count are rebound; a failed request leaves the item
                                // unchanged.
                                if (successBean.success) {
                                    if (feed.alreadyUp) {
                                        feed.alreadyUp = false;
                                        feed.upCount -= 1;
                                    } else {
                                        feed.alreadyUp = true;
                                        feed.upCount += 1;
                                    }
                                    bindFeedVideoApprove(holder, feed);
                                }
                            }
                        }));
                // The response arrives later on the main thread, so alreadyUp still holds the
                // pre-tap value here: tapping an item that is not yet liked logs "like".
                FeedMgeUtils.feedMge(v.getContext(), feed.getId(), getDataIndex(holder.getLayoutPosition()), getChannel(), feed.alreadyUp ? "dislike" : "like");
                FeedMgeUtils.adFeedMgeClick(v.getContext(), feed.ad);
            }
        });

        // When the like animation ends, the animation view is hidden and the static icon and count
        // are restored.
        lottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                holder.setVisibility(R.id.lottie_approve, View.GONE);
                holder.setVisibility(R.id.tv_approve, feed.upCount > 0 ? View.VISIBLE : View.INVISIBLE);
                holder.setVisibility(R.id.iv_approve, View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * 跳转到视频详情页
     */
    private void toVideoDetail(Feed feed, RecyclerViewHolder holder) {
        if (!TextUtils.isEmpty(feed.getUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The item URL keeps its path and query, gains a video_url parameter only for type 2
            // items with a video URL, then has its authority and scheme replaced.
            Uri.Builder builder = Uri.parse(feed.getUrl()).buildUpon();
            if (feed.getVideo() != null && !TextUtils.isEmpty(feed.getVideo().videoUrl) && feed.getType() == 2) {
                builder.appendQueryParameter("video_url", Uri.encode(feed.getVideo().videoUrl));
            }
            builder.authority("www.video.example");
            builder.scheme("pipi");

            String path = Uri.parse(feed.getUrl()).getPath();
            try {
                // URLs whose path contains "mmp" are sent instead to a fixed pgc address built
                // from the feed id and the raw, unencoded video URL, empty when there is no video.
                if (!TextUtils.isEmpty(path) && path.contains("mmp")) {
                    intent.setData(Uri.parse("pipi://www.video.example/pgc?videoId=" + feed.getId() + "&video_url=" + (feed.getVideo() == null ? "" : feed.getVideo().videoUrl)));
                } else {
                    intent.setData(builder.build());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The intent is started and logged as a "comment" action; an item with an empty URL
            // does nothing at all.
            mContext.startActivity(intent);
            FeedMgeUtils.feedMge(mContext, feed.getId(), getDataIndex(holder.getLayoutPosition()), getChannel(), "comment");
            FeedMgeUtils.adFeedMgeClick(mContext, feed.ad);
        }
    }


    /**
     * Called on bind and again after a successful like request; a zero count uses INVISIBLE, not
     * GONE, so the icon keeps its place in the bar.
     */
    private void bindFeedVideoApprove(RecyclerViewHolder holder, Feed feed) {
        if (feed.alreadyUp) {
            holder.setImageResource(R.id.iv_approve, R.drawable.drarevel_feed_icon_feed_approved);
        } else {
            holder.setImageResource(R.id.iv_approve, R.drawable.drarevel_feed_icon_feed_approve);
        }

        if (feed.upCount > 0) {
            holder.setText(R.id.tv_approve, AssistUtils.getVideoNums(feed.upCount));
            holder.setVisibility(R.id.tv_approve, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.tv_approve, View.INVISIBLE);
        }
    }

    /**
     * Binds the author bar for image and text rows, hiding the whole bar and returning early when
     * there is nothing to show in it.
     */
    private void bindAuthorInfo(final RecyclerViewHolder holder, final Feed feed) {
        UserWrap user = feed.getUser();

        // The bar shows when the user has a nickname or a non-zero identification, or when the
        // item has at least one like or one comment; for example, a null user with 2 comments
        // still shows the bar, with only the comment count.
        if (user != null && (!TextUtils.isEmpty(user.getNickName()) || user.identification != 0)
                || feed.upCount >= 1 || feed.getCommentCount() >= 1) {

            holder.setVisibility(R.id.ll_video_info, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ll_video_info, View.GONE);
            return;
        }
        // The nickname gets the same 10-character cut as in bindVideoAuthorInfo, and the expert
        // badge is shown only for identification 1.
        if (user != null) {
            // 如果用户名字为空则不显示用户信息
            if (TextUtils.isEmpty(user.getNickName())) {
                holder.setVisibility(R.id.user, View.GONE);
                holder.setVisibility(R.id.iv_expert, View.GONE);
            } else {
                holder.setVisibility(R.id.user, View.VISIBLE);
                holder.setVisibility(R.id.iv_expert, View.VISIBLE);
                String nickName = user.getNickName();
                if (nickName != null && nickName.length() > 10) {
                    nickName = nickName.substring(0, 10) + "…";
                }

                holder.setText(R.id.user, nickName);
                if (user.identification == 1) {
                    holder.getView(R.id.iv_expert).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.iv_expert).setVisibility(View.GONE);
                }
            }
        } else {
            holder.setVisibility(R.id.user, View.GONE);
            holder.setVisibility(R.id.iv_expert, View.GONE);
        }
        //点赞数量
        holder.setVisibility(R.id.tv_post_like_num, feed.upCount > 0 ? View.VISIBLE : View.GONE);
        //评论 数量
        holder.setVisibility(R.id.tv_post_reply, feed.getCommentCount() > 0 ? View.VISIBLE : View.GONE);
        // Count texts are only formatted when the count is positive, matching the visibility set
        // just above.
        if (feed.upCount > 0) {
            holder.setText(R.id.tv_post_like_num, mContext.getResources().getString(R.string.drarevel_feed_feed_num_like, AssistUtils.format(feed.upCount)));
        }
        if (feed.getCommentCount() > 0) {
            holder.setText(R.id.tv_post_reply, mContext.getResources().getString(R.string.drarevel_feed_feed_num_comment, AssistUtils.format(feed.getCommentCount())));
        }
    }

    /**
     * Binds a single-image row: title and body, one optional picture shown in the vertical or
     * horizontal slot by its orientation, and the author bar.
     */
    private void bindFeedUniversalData(QuickDataBinding binder, Feed feed) {
        bindTitleAndContent(binder, feed);
        ImageView imgvVertical = (ImageView) binder.getView(R.id.iv_vertical);
        ImageView imgvHorizontal = (ImageView) binder.getView(R.id.iv_horizontal);
        View flImageLayout = binder.getView(R.id.fl_imagelayout);
        // The flag is read before binding and set afterwards, so it tells whether this view had
        // already been bound once before this call.
        boolean hasResuseFlag = (binder.getView().getTag(R.id.drarevel_feed_movie_adapter_resuse_flag) != null);
        List<Feed.FeedImage> feedImages = feed.getImages();
        if (CollectionUtils.isEmpty(feedImages) || TextUtils.isEmpty(feedImages.get(0).imageUrl)) {
            flImageLayout.setVisibility(View.GONE);
        } else {
            flImageLayout.setVisibility(View.VISIBLE);

            int feedImageHight = feedImages.get(0).hight;
            int feedImageWeight = feedImages.get(0).weight;

            // The vertical slot is used only when hight is strictly greater than weight; square
            // images (for example 300 by 300) go to the horizontal slot.
            if (feedImageHight > feedImageWeight) {
                imgvVertical.setVisibility(View.VISIBLE);
                imgvHorizontal.setVisibility(View.GONE);

                FeedUtils.bindFeedSingleImage(
                        mImageLoader,
                        imgvVertical,
                        CollectionUtils.isEmpty(feedImages) ? "" : feedImages.get(0).imageUrl,
                        true);
            } else {
                imgvVertical.setVisibility(View.GONE);
                imgvHorizontal.setVisibility(View.VISIBLE);

                FeedUtils.bindFeedSingleImage(
                        mImageLoader,
                        imgvHorizontal,
                        CollectionUtils.isEmpty(feedImages) ? "" : feedImages.get(0).imageUrl,
                        false);
            }
        }
        bindAuthorInfo((RecyclerViewHolder) binder, feed);
        // Marks the view as bound so later binds of the recycled view see the flag.
        if (!hasResuseFlag) {
            binder.getView().setTag(R.id.drarevel_feed_movie_adapter_resuse_flag, resuseObjFlag);
        }
    }

    /**
     * Binds up to three thumbnails and, when the item has more than three images, a count label
     * such as "5张".
     */
    private void bindTopicImages(QuickDataBinding binder, Feed feed) {
        ImageView[] imgs = new ImageView[3];
        imgs[0] = (ImageView) binder.getView(R.id.image1);
        imgs[1] = (ImageView) binder.getView(R.id.image2);
        imgs[2] = (ImageView) binder.getView(R.id.image3);
        if (feed.getImageCount() > 3) {
            binder.getView(R.id.image_count).setVisibility(View.VISIBLE);
            ((TextView) binder.getView(R.id.image_count)).setText(String.format("%s张", String.valueOf(feed.getImageCount())));
        } else {
            binder.getView(R.id.image_count).setVisibility(View.GONE);
        }
        // Unlike bindFeedUniversalData, the flag is set before FeedUtils.bindTopicImages runs,
        // which receives true only on the first bind of this view.
        boolean hasResuseFlag = (binder.getView().getTag(R.id.drarevel_feed_movie_adapter_resuse_flag) != null);
        if (!hasResuseFlag) {
            binder.getView().setTag(R.id.drarevel_feed_movie_adapter_resuse_flag, resuseObjFlag);
        }
        FeedUtils.bindTopicImages(binder.getView().getContext(), mImageLoader, binder, feed.getImages(), !hasResuseFlag, imgs);
    }

    /**
     * Sizes a gallery of one large image plus two side images stacked beside it. With a 1080 px
     * screen, dp2px(2) giving 6 and dp2px(30) giving 90: total 984, side 295 x 221, large 688 wide
     * and 2 * 221 + 6 = 448 high.
     */
    private void messureGalleryImages(ImageView[] galleryImageViews) {
        int galleryPadding = DimenUtils.dp2px(2);
        int galleryTotalSpaceWidth = screenWidth - DimenUtils.dp2px(15 * 2) - galleryPadding;

        float horizontalScale = 0.7f;
        float sideScale = 0.3f;
        float height2Width = 0.75f;

        // 大图高度等于两张侧图高度加间距
        int sideWidth = (int) ((galleryTotalSpaceWidth) * sideScale);
        int sideHeight = (int) (sideWidth * height2Width);
        int horizontalWidth = (int) ((galleryTotalSpaceWidth) * horizontalScale);
        int horizontalHeight = 2 * sideHeight + galleryPadding;

        changeImageWidthAndHeight(galleryImageViews[0], horizontalWidth, horizontalHeight);

        changeImageWidthAndHeight(galleryImageViews[1], sideWidth, sideHeight);

        changeImageWidthAndHeight(galleryImageViews[2], sideWidth, sideHeight);
    }


    /**
     * Changes the view's existing LayoutParams in place, so the view must already have
     * LayoutParams, for example from being inflated inside a parent.
     */
    private void changeImageWidthAndHeight(View v, int width, int height) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.width = width;
        params.height = height;
        v.setLayoutParams(params);
    }

    public String getChannel() {
        return channel;
    }


    /**
     * Binds one data item: the type-specific routine first, then dividers, the row click and an
     * author relayout; a null item leaves the recycled view as it was.
     */
    @Override
    public void bindDataItem(final RecyclerViewHolder holder, final int position) {
        final Feed feed = getItem(position);

        if (feed == null) {
            return;
        }

        // The layout type is chosen again here and must agree with the one createDataItemView
        // inflated for, because each bind routine looks up views that only exist in its own
        // layout.
        final int dataViewType = getDataViewType(position);
        switch (dataViewType) {
            case UI_TYPE_MULTI_IMG:
                bindFeedItemWithTopicData(holder, feed);
                break;
            case UI_TYPE_BIG_IMG:
                bindBanner(holder, feed);
                break;
            case UI_TYPE_VIDEO:
                bindVideo(holder, feed, position);
                break;
            case UI_TYPE_AD_NEWS:
                bindAdNews(holder, feed);
                break;
            case UI_TRANSPARENT_AD:
                bindTransparentAd(holder, (TransparentAdFeed) feed);
                // Returns, not breaks, so the divider, row click and author steps below run only
                // for the other layouts.
                return;
            default:
                bindFeedUniversalData(holder, feed);
                break;
        }

        // The first data item has no top divider; every later item shows one.
        if (position <= 0) {
            holder.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.divider).setVisibility(View.VISIBLE);
        }

        // Video and ad news rows also get a divider above, except in the first position, and a
        // divider below only when the next item is a transparent ad; the bounds check keeps
        // getDataViewType from reading past the last item.
        if (getDataViewType(position) == UI_TYPE_VIDEO || getDataViewType(position) == UI_TYPE_AD_NEWS) {
            if (position > 0) {
                holder.getView(R.id.view_video_divider).setVisibility(View.VISIBLE);

                //下一项是透明广告时显示底部分割线
                int datacount = getData() == null ? 0 : getData().size();
                if (position + 1 < datacount && getDataViewType(position + 1) == UI_TRANSPARENT_AD) {
                    holder.getView(R.id.view_video_divider_bottom).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.view_video_divider_bottom).setVisibility(View.GONE);
                }

            } else {
                holder.getView(R.id.view_video_divider).setVisibility(View.GONE);
            }
        }

        // Video rows are excluded because their taps go to the player overlay and author bar set
        // up in bindVideo.
        if (!TextUtils.isEmpty(feed.getUrl()) && UI_TYPE_VIDEO != getDataViewType(position)) {
            holder.getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Any video URL is added as an encoded query parameter, here without the type
                    // 2 limit used in toVideoDetail.
                    Uri.Builder builder = Uri.parse(feed.getUrl()).buildUpon();
                    if (feed.getVideo() != null && !TextUtils.isEmpty(feed.getVideo().videoUrl)) {
                        builder.appendQueryParameter("video_url", Uri.encode(feed.getVideo().videoUrl));
                    }
                    //canTouchBack通过extras传递
                    intent.setData(builder.build());
                    // canTouchBack is sent as an extra set to false, not as a URL parameter.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("canTouchBack", false);
                    intent.putExtras(bundle);

                    // Marks the item read before rebinding the title, so the title color changes
                    // at once; ad news rows skip the rebind.
                    mFeedReadStatusManager.add(feed.getId());
                    if (feed.getStyle() != STYLE_AD_NEWS)
                        bindTitle(holder, feed);

                    RouterUtils.safeStartActivity(mContext, intent);
                    //广告
                    if (feed.ad != null && feed.ad.adId > 0) {
                        // Ad items log an extra click event with the ad id, position id and
                        // material id before the general click log.
                        HashMap<String, Object> labParams = new HashMap<>();
                        labParams.put("ad_id", feed.ad.adId);
                        labParams.put("positionId", feed.ad.positionId);
                        labParams.put("materialId", feed.ad.materialId);
                        MovieServiceLoader.getService(mContext, IAnalyseClient.class)
                                .advancedLogMge(new IAnalyseClient.MgeBuilder()
                                        .setEventType("click")
                                        .setCid("c_hw1gt8n5")
                                        .setBid("b_xmm5sgjk")
                                        .setVal(labParams)
                                        .build());
                    }

                    //点击
                    IAnalyseClient iAnalyseClient = MovieServiceLoader.getService(mContext, IAnalyseClient.class);
                    // The general click log records style, feed id, data position and channel.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("style", feed.getStyle());
                    params.put("id", feed.getId());
                    params.put("index", position);
                    params.put("channel", getChannel());
                    iAnalyseClient.advancedLogMge(
                            new IAnalyseClient.MgeBuilder()
                                    .setEventType("click")
                                    .setCid(CID.MAIN_PAGE)
                                    .setBid("b_fb4li6os")
                                    .setVal(params)
                                    .build()
                    );
                }

            });
        } else {
            // Clears any listener left from the view's previous item, so a recycled row without a
            // URL, or a video row, does not open a stale link.
            holder.getView().setOnClickListener(null);
        }

        //计算视频作者UserInfoWidth
        View userView = holder.getView(R.id.user);

        // Asks the author name view for a new layout after its text and visibility may have
        // changed during the bind.
        if (userView != null) {
            userView.requestLayout();
        }

    }

    /**
     * Inflates the layout for a type code from getDataViewType; unknown codes, including
     * UI_TYPE_SINGLE_IMG, fall through to the single-image layout that bindFeedUniversalData
     * binds.
     */
    @Override
    public View createDataItemView(ViewGroup viewGroup, int viewType) {

        View yourInflateView = null;
        switch (viewType) {

            case UI_TYPE_MULTI_IMG:
                yourInflateView = mInflater.inflate(R.layout.drarevel_feed_new_feed_stream_topic_image3, viewGroup, false);
                break;
            case UI_TYPE_BIG_IMG:
                yourInflateView = mInflater.inflate(R.layout.drarevel_feed_new_feed_stream_banner, viewGroup, false);
                break;

            case UI_TYPE_VIDEO:
                yourInflateView = mInflater.inflate(R.layout.drarevel_feed_new_feed_stream_video, viewGroup, false);

                // The video frame spans the screen minus both feed margins at a 16:9 ratio; with a
                // 1080 px screen and 45 px margins, the height is 990 * 9 / 16 = 556 px.
                yourInflateView.findViewById(R.id.ll_video).getLayoutParams().height = (screenWidth - 2 * mContext.getResources().getDimensionPixelOffset(R.dimen.drarevel_feed_main_feed_margin)) * 9 / 16;

                break;
            case UI_TYPE_AD_NEWS:
                yourInflateView = mInflater.inflate(R.layout.drarevel_feed_new_feed_stream_ad_news, viewGroup, false);

                yourInflateView.findViewById(R.id.ll_video).getLayoutParams().height = (screenWidth - 2 * mContext.getResources().getDimensionPixelOffset(R.dimen.drarevel_feed_main_feed_margin)) * 9 / 16;

                break;
            case UI_TRANSPARENT_AD:
                yourInflateView = mInflater.inflate(R.layout.drarevel_feed_main_movie_transparent_ad_item, viewGroup, false);
                break;
            default:
                yourInflateView = mInflater.inflate(R.layout.drarevel_feed_movie_feed_stream_image_one, viewGroup, false);
                break;
        }
        return yourInflateView;

    }

    /**
     * Writes the static screen size from the display metrics; if no Resources are returned, the
     * previous static values stay in place.
     */
    private void innerInitDisplay(Context ctx) {
        Resources r = ctx.getResources();
        if (r != null) {
            DisplayMetrics dm = r.getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    /**
     * A TransparentAdFeed is checked first, whatever its style; otherwise styles 2 to 5 map to
     * their UI types and every other style returns the single-image type.
     */
    @Override
    public int getDataViewType(int position) {
        final Feed feed = getItem(position);
        if (feed instanceof TransparentAdFeed) {
            return UI_TRANSPARENT_AD;
        }
        switch (feed.getStyle()) {
            case STYLE_MULTI_IMG:
                return UI_TYPE_MULTI_IMG;
            case STYLE_BIG_IMG:
                return UI_TYPE_BIG_IMG;
            case STYLE_VIDEO:
                return UI_TYPE_VIDEO;
            case STYLE_AD_NEWS:
                return UI_TYPE_AD_NEWS;
        }
        return UI_TYPE_SINGLE_IMG;
    }


    /**
     * Both destroy and refresh cancel the same shared animation and every countdown timer.
     */
    @Override
    public void onDestory() {
        cancelAndclearMap();
    }

    public void onRefresh() {
        cancelAndclearMap();
    }

    /**
     * Cancels the shared pulse and every timer, then empties the map, so each video item can play
     * its share pulse again after a refresh.
     */
    private void cancelAndclearMap() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (feedDownTimerMap != null) {
            // Every timer is cancelled before the map is cleared, so no onFinish fires later on a
            // view that has been reused for another item.
            for (Integer key : feedDownTimerMap.keySet()) {
                feedDownTimerMap.get(key).cancel();
            }
            feedDownTimerMap.clear();
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Only non-header rows get a timestamp; layout positions below getHeaderCount() are header
        // rows.
        if (holder.getLayoutPosition() > getHeaderCount() - 1) {
            holder.getView().setTag(Long.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (!CollectionUtils.isEmpty(getData())) {
            // The bounds check skips header rows and footer rows, whose layout positions map
            // outside the data list.
            if (holder.getLayoutPosition() > getHeaderCount() - 1 && holder.getLayoutPosition() - getHeaderCount() < getData().size()) {
                if (holder.getView().getTag() != null && holder.getView().getTag() instanceof Long) {
                    long startAt = (Long) holder.getView().getTag();
                    long endAt = System.currentTimeMillis();
                    // Integer division means a row must stay attached at least 2000 ms to be
                    // reported: 1999 ms gives 1 and is skipped, 2000 ms gives 2 and is logged.
                    if ((endAt - startAt) / 1000 > 1) {
                        FeedMgeUtils.exposureMge(this, getItem(holder.getLayoutPosition() - getHeaderCount()), holder.getLayoutPosition() - getHeaderCount(), holder.getView());
                    }
                    // The start time is removed whether or not exposure was logged, so the next
                    // attach starts a fresh measurement.
                    holder.getView().setTag(null);
                }
            }
        }
    }

    /**
     * Page-view reporting for the visible rows is done by FeedMgeUtils; the one-argument form
     * passes true for fromVisibleTabChanged.
     */
    public void feedPv(HeaderFooterRcview recyclerView, boolean fromVisibleTabChanged) {
        FeedMgeUtils.exposureMge(recyclerView, fromVisibleTabChanged);
    }

    public void feedPv(HeaderFooterRcview recyclerView) {
        feedPv(recyclerView, true);
    }

    /**
     * Turns a layout position into a data index by subtracting the header rows; with 2 headers,
     * layout position 5 is data index 3.
     */
    private int getDataIndex(int index) {
        return index - getHeaderCount();
    }


    /**
     * Implemented by the screen that owns playback: onBind gets each bound video row's player,
     * cover overlay and data index, and videoPlay is called when a tap on the overlay should start
     * that row's video.
     */
    public interface BindVideoListener {
        void onBind(PlayerView videoView, View firstView, int position);

        void videoPlay(int position);
    }
}
