/*
 * Binds feed images and drives inline video playback in a feed RecyclerView. The image helpers
 * take a size in dp from each ImageView's layout params, or a default when the view has none, and
 * pass the loader a quality-tagged URL. The video helpers scan the visible rows of view type 6 and
 * switch each one between a cover view and a PlayerView. They share state through the
 * "data_feed_video" SharedPreferences. The key mPVCID holds the adapter position, headers
 * included, of the current video row, next to the autoplay flags. stopPlayer runs before a row is
 * started, and handleTabChangedVideoPlay starts playback and attaches a processor for end-of-video
 * and network events.
 */
package com.drarevel.android.presentation.feed.community;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.drarevel.android.common.view.QuickDataBinding;
import com.drarevel.android.common.view.recyclerview.HeaderFooterRcview;
import com.drarevel.android.image.service.ImageLoader;
import com.drarevel.android.image.service.builder.LoadConfig;
import com.drarevel.android.image.service.quality.ImageQualityUtil;
import com.drarevel.android.presentation.feed.R;
import com.drarevel.android.presentation.feed.community.playerevent.PlayerEventHandle;
import com.drarevel.android.presentation.feed.community.video.FeedVideoPlayTimeManager;
import com.drarevel.android.presentation.feed.model.Feed;
import com.drarevel.android.presentation.feed.utils.AssistUtils;
import com.drarevel.android.presentation.feed.utils.FeedMgeUtils;
import com.drarevel.android.presentation.feed.utils.ImageConsts;
import com.drarevel.android.video.IPlayerProcessor;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.CollectionUtils;

import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;

public class FeedUtils {
    /**
     * Every player processor created below returns a shared view of this one subject from
     * sendEvents.
     */
    private static PublishSubject<PlayerEvent> subject = PublishSubject.create();

    /**
     * 动态列表配图加载
     *
     * @param type
     * @return
     */
    public static LoadConfig getFeedThreeLoadConfig(int type) {
        // type is the image slot index 0 to 2, as passed by bindTopicImages. Each branch gives the
        // gray placeholder, the load-fail error image and no animation.
        if (type == 0) {
            return getFeedLoadConfig();
        } else if (type == 1) {
            return new LoadConfig.Builder()
                    .placeHolder(R.drawable.drarevel_feed_bg_default_cat_gray)
                    .errorHolder(R.drawable.drarevel_feed_bg_default_load_fail)
                    .disableAnimation()
                    .build();
        } else if (type == 2) {
            return getFeedLoadConfig();
        } else {
            return getFeedLoadConfig();
        }
    }

    /**
     * 加载图片公用
     *
     * @return
     */
    public static LoadConfig getFeedLoadConfig() {
        return new LoadConfig.Builder()
                .placeHolder(R.drawable.drarevel_feed_bg_default_cat_gray)
                .errorHolder(R.drawable.drarevel_feed_bg_default_load_fail)
                .disableAnimation()
                .build();
    }

    /**
     * 绑定单张图片
     *
     * @param imageLoader
     * @param ivImage
     * @param imgUrl
     * @param isVertical
     */
    public static void bindFeedSingleImage(ImageLoader imageLoader, ImageView ivImage, String imgUrl, boolean isVertical) {
        // A null view returns before the loader is touched.
        if (ivImage == null) {
            return;
        }
        int[] imgSize = null;
        ViewGroup.LayoutParams params = ivImage.getLayoutParams();
        if (params != null) {
            // Layout sizes are in pixels, so they are converted to dp before the quality URL is
            // built.
            imgSize = new int[]{DimenUtils.px2dp(params.width), DimenUtils.px2dp(params.height)};
        } else {
            //默认展示的大小
            imgSize = isVertical ? ImageConsts.IMAGE_SIZE_MAIN_FEED_VERTICAL : ImageConsts.IMAGE_SIZE_MAIN_FEED_HORIZONTAL;
        }
        // The URL gets quality and webp parameters for imgSize, and the shared feed config
        // supplies placeholder and error images.
        imageLoader.advanceLoad(ivImage, ImageQualityUtil.addQualityV2WithWebp(imgUrl, imgSize),
                getFeedLoadConfig());
    }

    /**
     * 绑定动态图片数据
     *
     * @param context
     * @param imageLoader
     * @param binding
     * @param feedImages  图片得数据信息
     * @param isFirst     是否是第一次
     * @param multiImageIvs
     */
    public static void bindTopicImages(Context context, ImageLoader imageLoader, QuickDataBinding binding, List<Feed.FeedImage> feedImages,
                                       boolean isFirst, ImageView[] multiImageIvs) {
        // Margins and sizes are set only on the first bind, so later binds reuse what that call
        // wrote into the layout params.
        if (isFirst) {
            ImageUtils.ensureFeedMutilImageUI(multiImageIvs, context.getApplicationContext());
        }
        // A null or empty list hides the whole image block, and no slot is touched.
        if (CollectionUtils.isEmpty(feedImages)) {
            binding.setVisibility(R.id.image_layout, View.GONE);
            return;
        }
        binding.setVisibility(R.id.image_layout, View.VISIBLE);
        int feedImgCount = feedImages.size();
        // The loop always walks three slots. Slots past the image count become INVISIBLE rather
        // than GONE, so the filled slots keep their place; with 2 images, slot 2 is hidden.
        for (int i = 0; i < 3; i++) {
            if (i > feedImgCount - 1) {
                multiImageIvs[i].setVisibility(View.INVISIBLE);
                continue;
            }
            multiImageIvs[i].setVisibility(View.VISIBLE);
            // A null entry leaves its slot visible, but nothing is loaded into it.
            if (feedImages.get(i) == null) {
                continue;
            }
            int[] imgSize = null;
            ViewGroup.LayoutParams params = multiImageIvs[i].getLayoutParams();
            if (params != null) {
                imgSize = new int[]{DimenUtils.px2dp(params.width), DimenUtils.px2dp(params.height)};
            } else {
                //默认展示的大小
                imgSize = ImageConsts.IMAGE_SIZE_MAIN_FEED_HORIZONTAL;
            }

            // The slot index i is passed as the config type.
            imageLoader.advanceLoad(multiImageIvs[i], ImageQualityUtil.addQualityV2WithWebp(feedImages.get(i).imageUrl, imgSize),
                    FeedUtils.getFeedThreeLoadConfig(i));
        }
    }

    /**
     * 处理上报的视频播放时间
     *
     * @param rcv
     */
    public static void handleVideoStopMge(HeaderFooterRcview rcv, String mPVCID) {
        // Reports the play time of the row stored under mPVCID. It does nothing without a list or
        // a non-empty id.
        if (rcv == null) {
            return;
        }
        if (TextUtils.isEmpty(mPVCID)) {
            return;
        }
        // This is the same preferences file the other video methods write to.
        SharedPreferences dataStore = rcv.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE);
        MainFeedAdatper mAdapter = (MainFeedAdatper) rcv.getAdapter();
        // The stored value is an adapter position, headers included, and -1 when none has been
        // saved yet.
        View v = rcv.getLayoutManager().findViewByPosition(dataStore.getInt(mPVCID, -1));
        if (v != null) {
            PlayerView videoView = (PlayerView) v.findViewById(R.id.video);
            // A report is made only when the player has a positive playback position.
            if (videoView != null && AssistUtils.getTime(videoView.getVideoPosition()) > 0 && mAdapter != null) {
                FeedMgeUtils.feedVideoPlayTime(videoView, mAdapter, dataStore.getInt(mPVCID, -1), false);
            }
        }
    }

    /**
     * 停止播放video
     *
     * @param rcv
     */
    public static void stopPlayer(HeaderFooterRcview rcv, String mPVCID) {
        // Without a list there is nothing to stop.
        if (rcv == null) {
            return;
        }
        RecyclerView.LayoutManager manager = rcv.getLayoutManager();
        MainFeedAdatper mAdapter = (MainFeedAdatper) rcv.getAdapter();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager llManager = (LinearLayoutManager) manager;
            int start = llManager.findFirstVisibleItemPosition();
            int last = llManager.findLastVisibleItemPosition();
            // The method stops when there is no adapter, nothing is visible, or the last visible
            // position lies beyond the adapter's item count.
            if (mAdapter == null || start == -1 || last == -1 || mAdapter.getItemCount() <= last) {
                return;
            }
            for (int i = start; i <= last; i++) {
                int viewType = mAdapter.getItemViewType(i);
                // View type 6 is the inline video row, and only those rows are reset.
                if (viewType == 6) {
                    View v = rcv.getLayoutManager().findViewByPosition(i);
                    if (v != null) {
                        View fv = v.findViewById(R.id.view_video_first);
                        PlayerView videoView = (PlayerView) v.findViewById(R.id.video);
                        View cv = v.findViewById(R.id.ll_video_card);
                        View viv = v.findViewById(R.id.ll_video_info);
                        // Rows that lack any of the four views are skipped.
                        if (fv == null || videoView == null || cv == null || viv == null) {
                            continue;
                        }
                        // A row that is playing or showing its player is stopped. Then the feed
                        // and video ids are recorded and playPost is called. Subtracting the
                        // header count turns the adapter position into a data index.
                        if (videoView.isPlaying() || videoView.getVisibility() == View.VISIBLE) {
                            Feed feed = mAdapter.getItem(i - mAdapter.getHeaderCount());
                            PlayerEventHandle.getInstance(v.getContext()).stop(videoView);
                            if (feed != null && feed.getVideo() != null) {
                                FeedVideoPlayTimeManager.getInstance().setFeedId(feed.getId());
                                FeedVideoPlayTimeManager.getInstance().setVideoId(feed.getVideo().videoId);
                                PlayerEventHandle.getInstance(v.getContext()).playPost(videoView);
                            }
                            // The posted runnable in handleTabChangedVideoPlay passes "", which
                            // skips the play-time report here.
                            if (!TextUtils.isEmpty(mPVCID)) {
                                handleVideoStopMge(rcv, mPVCID);
                            }
                        }

                        // Every video row, playing or not, returns to its cover state.
                        fv.setVisibility(View.VISIBLE);
                        videoView.setVisibility(View.GONE);

                        // An expanded card collapses back to the info view.
                        if (cv.getVisibility() == View.VISIBLE) {
                            cv.setVisibility(View.GONE);
                            viv.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts the video row at data position position on request. An empty id or a null list does
     * nothing.
     */
    public static void playVideo(HeaderFooterRcview rcv, String mPVCID, int position) {
        if (rcv == null) {
            return;
        }
        if (TextUtils.isEmpty(mPVCID)) {
            return;
        }
        // All visible rows are stopped first.
        FeedUtils.stopPlayer(rcv, mPVCID);
        // Marks this start as not automatic and stores the target adapter position. With 2 headers
        // and position 3, the value stored is 5.
        rcv.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE)
                .edit().putBoolean("feed_video_autoplay", false)
                .putInt(mPVCID, rcv.getHeaderCount() + position).apply();
        // A scrollPosition of 0 or more makes the start ignore the Wi-Fi and cellular autoplay
        // settings.
        FeedUtils.handleTabChangedVideoPlay(true, rcv, mPVCID, position, false);
    }

    /**
     * 切换tab回来得时候播放video
     *
     * @param mRcView
     */
    public static void handleTabChangedVideoPlay(final boolean isVisible, final HeaderFooterRcview mRcView, final String mPVCID) {
        // The tab-switch entry point always defers through the list's message queue.
        FeedUtils.handleTabChangedVideoPlay(isVisible, mRcView, mPVCID, -1, true);
    }

    /**
     * 切换tab回来得时候播放video
     *
     * @param mRcView
     */
    public static void handleTabChangedVideoPlay(final boolean isVisible, final HeaderFooterRcview mRcView, final String mPVCID, boolean postToView) {
        // Posting runs the work after what is already queued on the list. The runnable stops every
        // row without reporting, then runs the full method.
        if (postToView && mRcView != null) {
            //投递到rcv的消息队列中，先停止播放再处理
            mRcView.post(new Runnable() {
                @Override
                public void run() {
                    FeedUtils.stopPlayer(mRcView, "");
                    FeedUtils.handleTabChangedVideoPlay(isVisible, mRcView, mPVCID, -1, true);
                }
            });
        } else {
            // With no posting, or with no list, the full method runs at once, still marked
            // automatic.
            FeedUtils.handleTabChangedVideoPlay(isVisible, mRcView, mPVCID, -1, true);
        }

    }
    /**
     * 切换tab回来得时候播放video
     *
     * @param isVisible
     * @param mRcView
     * @param mPVCID
     * @param scrollPosition 为滚动到下一个播放传入的问题
     * @param isAuto 是否自动播放
     */
    public static void handleTabChangedVideoPlay(final boolean isVisible, final HeaderFooterRcview mRcView, final String mPVCID, final int scrollPosition, final boolean isAuto) {
        // Every step depends on the list and the preference key.
        if (mRcView == null || TextUtils.isEmpty(mPVCID)) {
            return;
        }
        final SharedPreferences dataStore = mRcView.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE);
        final MainFeedAdatper mAdapter = (MainFeedAdatper) mRcView.getAdapter();
        RecyclerView.LayoutManager manager = mRcView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager llManager = (LinearLayoutManager) manager;
            int start = llManager.findFirstVisibleItemPosition();
            int last = llManager.findLastVisibleItemPosition();
            // The same bounds check as in stopPlayer.
            if (mAdapter == null || start == -1 || last == -1 || mAdapter.getItemCount() <= last) {
                return;
            }
            if (scrollPosition >= 0) {
                // scrollPosition is a data index, so the header count is added to store an adapter
                // position.
                dataStore.edit().putInt(mPVCID, scrollPosition + mRcView.getHeaderCount()).apply();
            }
            for (int i = start; i <= last; i++) {
                final int viewType = mAdapter.getItemViewType(i);
                if (viewType == 6) {
                    final View v = mRcView.getLayoutManager().findViewByPosition(i);
                    if (v != null) {
                        final View fv = v.findViewById(R.id.view_video_first);
                        final PlayerView videoView = (PlayerView) v.findViewById(R.id.video);
                        final View cv = v.findViewById(R.id.ll_video_card);
                        final View viv = v.findViewById(R.id.ll_video_info);
                        if (fv == null || videoView == null || null == cv || null == viv) {
                            continue;
                        }
                        // The player's tag records whether the page is visible, and the cover's
                        // tag holds this row's adapter position. The processor below reads both.
                        videoView.setTag(isVisible);
                        fv.setTag(i);
                        // Page hidden: the playing row is stopped and reported, the remembered row
                        // gets playPost, and each row shows its cover.
                        if (!isVisible) {
                            if (videoView.isPlaying()) {
                                // The row that was playing is remembered so it can resume when the
                                // page comes back.
                                dataStore.edit().putInt(mPVCID, i).apply(); // 离开当前页面时,设置当前播放到第几条
                                PlayerEventHandle.getInstance(videoView.getContext()).stop(videoView);
                                FeedUtils.handleVideoStopMge(mRcView, mPVCID);
                            }

                            // Only the remembered row gets playPost.
                            if (i == dataStore.getInt(mPVCID, -1)) {
                                final Feed feed = mAdapter.getItem(i - mAdapter.getHeaderCount());
                                if (feed != null && feed.getVideo() != null) {
                                    FeedVideoPlayTimeManager.getInstance().setFeedId(feed.getId());
                                    FeedVideoPlayTimeManager.getInstance().setVideoId(feed.getVideo().videoId);
                                    PlayerEventHandle.getInstance(videoView.getContext()).playPost(videoView);
                                }
                            }

                            videoView.setVisibility(View.GONE);
                            fv.setVisibility(View.VISIBLE);
                        } else {
                            Rect rect = new Rect();
                            v.getGlobalVisibleRect(rect);
                            // A row counts as visible when more than 80% of its height is on
                            // screen. At height 500, a visible height of 420 gives 0.84 and
                            // passes, while 400 gives 0.8 and fails.
                            final boolean visible = (float) (rect.bottom - rect.top) / v.getHeight() > 0.8;// 是否可见
                            // When no row is remembered, the first row that is more than 80%
                            // visible becomes the current one.
                            if (-1 == dataStore.getInt(mPVCID, -1)&&visible) {
                                dataStore.edit().putInt(mPVCID, i).apply();
                            }
                            // Playback starts only for the current row while it is visible, and
                            // only if an explicit target was given or the autoplay flag for the
                            // active network type (Wi-Fi or cellular) is on.
                            if (i == dataStore.getInt(mPVCID, -1) && visible && (scrollPosition > -1
                                    || (!isCellular(videoView.getContext()) && dataStore.getBoolean("feed_video_is_auto_play_wifi", false))
                                    || (isCellular(videoView.getContext()) && dataStore.getBoolean("feed_video_is_auto_play_wifi_cellular", false)))) {
                                // A row whose player has no video URI is not started.
                                if (videoView.getCurrentVideoInfo().uri != null) {
                                    if (scrollPosition >= 0) {
                                        // An explicit target stops the other rows before this one
                                        // starts.
                                        FeedUtils.stopPlayer(mRcView, mPVCID);
                                    }
                                    // The position and whether the start was automatic are stored
                                    // before the player starts.
                                    dataStore.edit().putInt(mPVCID, i).putBoolean("feed_video_autoplay", isAuto).apply();
                                    PlayerEventHandle.getInstance(v.getContext()).start(videoView, mRcView, i);
                                    videoView.setVisibility(View.VISIBLE);
                                    fv.setVisibility(View.GONE);
                                    if (isAuto) {
                                        // The row tag marks a row that was started automatically.
                                        v.setTag(R.id.drarevel_feed_tag_feed_video_is_play, true);
                                    }
                                    final IPlayerProcessor processor;
                                    // The processor reacts to player intents for this row. It
                                    // captures the cover, card and info views and the shared
                                    // preferences.
                                    videoView.addPlayerProcessor(processor = new IPlayerProcessor() {
                                        @Override
                                        public boolean process(PlayerView view, PlayerIntent data) {
                                            // Events from a row that is no longer the stored
                                            // current position are ignored.
                                            if (view.getTag() ==null ||fv.getTag()==null ||(int) fv.getTag() != dataStore.getInt(mPVCID, -1) ) {
                                                return false;
                                            }
                                            // Events are handled only while the player's tag says
                                            // the page is visible.
                                            if (view.getTag() instanceof Boolean && (Boolean) view.getTag()) {
                                                if (data == PlayerIntent.Holder.ENDED) {
                                                    // At the end of the video, play time is reported,
                                                    // the cover comes back and the player is restarted,
                                                    // before the next row is considered.
                                                    handleVideoStopMge(mRcView, mPVCID);
                                                    view.setVisibility(View.GONE);
                                                    fv.setVisibility(View.VISIBLE);
                                                    view.reStart();
                                                    /**如果播放结束、则判断是否需要自动播放下一个视频 */
                                                    View v = mRcView.getLayoutManager().findViewByPosition((int) fv.getTag());
                                                    if (v != null) {
                                                        boolean isAutoPlayNext = v.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE).getBoolean("feed_video_auto_play_next", false);
                                                        if (isAutoPlayNext) {
                                                            // This is the data index of the row after the
                                                            // finished one. With tag 5 and one header, it is 5.
                                                            int dataPosition = (int) fv.getTag() + 1 - mAdapter.getHeaderCount();
                                                            if (mAdapter.getData() != null && dataPosition <= mAdapter.getData().size() - 1) {
                                                                // A next row of type 10086 is a praise and comment
                                                                // row, so it is skipped by targeting the row two
                                                                // ahead.
                                                                boolean isVideoBottomPraiseAndComment = mAdapter.getDataViewType(dataPosition) == 10086;
                                                                // At the bottom of the list, where no scrolling is
                                                                // possible, the next row is played directly. It is
                                                                // passed as a data index; with tag 5, one header and
                                                                // no skip, that is 5, stored as adapter position 6.
                                                                if(!mRcView.canScrollVertically(1)){
                                                                    handleTabChangedVideoPlay(true, mRcView, mPVCID, (isVideoBottomPraiseAndComment ? (int) fv.getTag() + 2 : (int) fv.getTag() + 1)-mAdapter.getHeaderCount(), true);
                                                                }else{
                                                                    // 只在非底部的时候记录当前滚动的position
                                                                    v.getContext().getSharedPreferences("data_feed_video", Context.MODE_PRIVATE).edit().putBoolean("feed_scroll_hands",true).putInt(mPVCID, isVideoBottomPraiseAndComment ? (int) fv.getTag() + 2 : (int) fv.getTag() + 1 ).apply();
                                                                    // Otherwise the next adapter position and the
                                                                    // "feed_scroll_hands" flag are stored, and the list
                                                                    // scrolls by one row height, or 1.5 heights when a
                                                                    // row is skipped. The next video is not started
                                                                    // here.
                                                                    int scrollDistance = (int) (v.getHeight() * (isVideoBottomPraiseAndComment ? 1.5F : 1.0F));
                                                                    mRcView.smoothScrollBy(0, scrollDistance);
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // The card collapses once playback has finished.
                                                    if (cv.getVisibility() == View.VISIBLE) {
                                                        cv.setVisibility(View.GONE);
                                                        viv.setVisibility(View.VISIBLE);
                                                    }
                                                } else if (data == PlayerIntent.Holder.NETWORK) {
                                                    // After a network change, the player stops and shows
                                                    // the cover if autoplay is off for the new network
                                                    // type. Otherwise it restarts at the stored
                                                    // position.
                                                    if ((!isCellular(view.getContext()) && !dataStore.getBoolean("feed_video_is_auto_play_wifi", false))
                                                            || (isCellular(view.getContext()) && !dataStore.getBoolean("feed_video_is_auto_play_wifi_cellular", false))) {
                                                        PlayerEventHandle.getInstance(view.getContext()).stop(view);
                                                        view.setVisibility(View.GONE);
                                                        fv.setVisibility(View.VISIBLE);
                                                    } else {
                                                        PlayerEventHandle.getInstance(view.getContext()).start(view, mRcView, dataStore.getInt(mPVCID, -1));
                                                        view.setVisibility(View.VISIBLE);
                                                        fv.setVisibility(View.GONE);
                                                        // This v is the outer row view captured when the
                                                        // processor was created.
                                                        v.setTag(R.id.drarevel_feed_tag_feed_video_is_play, true);
                                                    }
                                                }
                                            }
                                            // The processor always returns false, whatever it
                                            // handled.
                                            return false;
                                        }

                                        @Override
                                        public Observable<PlayerEvent> sendEvents() {
                                            // Every processor shares the single static subject.
                                            return subject.share();
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only for an active network that is connected or connecting and is not Wi-Fi.
     */
    public static boolean isCellular(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // NetworkInfo对象为空 则代表没有网络
            NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            // A null NetworkInfo means there is no active network, which gives false.
            boolean hasNetwork = activeNetInfo != null && activeNetInfo.isConnectedOrConnecting();
            boolean isWifi = activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
            return hasNetwork && !isWifi;
        } catch (Exception e) {
        }
        // Any exception while querying connectivity also gives false.
        return false;

    }
}
