/*
 * Shows a vertical feed of short videos in which a single shared player view is moved into
 * whichever list item the user settles on. The feed comes from a JSON list passed in the intent,
 * or from pages the presenter loads as the user reaches the end. While the list moves, the scroll
 * listener masks items and picks the fully visible one; when it stops, a delayed handler message
 * reparents the player into that item and starts or resumes it. Player callbacks drive a
 * one-second progress timer, a "next video" tip in the last five seconds, and the auto-advance on
 * completion. Stopping a video or finishing the activity sends a play record to the presenter, and
 * rotating the device resizes the playing item and locks scrolling.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.brimelor.mobile.pipiplayer.R;
import cn.brimelor.mobile.pipiplayer.VLCApplication;
import cn.brimelor.mobile.pipiplayer.beans.DownLoadInfo;
import cn.brimelor.mobile.pipiplayer.ui.Activity_MemberGuideLogin;
import cn.brimelor.mobile.pipiplayer.ui.BaseMvpActivity;
import cn.brimelor.mobile.pipiplayer.util.ScreenUtil;
import cn.brimelor.mobile.pipiplayer.util.ToastUtil;
import cn.brimelor.mobile.pipiplayer.util.UITimer;
import cn.brimelor.mobile.pipiplayer.util.Utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Serves as the presenter's view and as the listener for the player, network changes and item
 * holders. itemPosition is the adapter index chosen to play next, and playerPosition is the index
 * the player was last placed in; the code stops the old one before moving playerPosition.
 */
public class ShortVideoPlayerActivity extends BaseMvpActivity<IShortVideoView, ShortVideoPresenter> implements
        View.OnClickListener, OnVideoPlayerListener, IShortVideoView,
        NetworkConnectChangedReceiver.ConnectChangedListener, VideoPlayerHolder.OnHolderVideoFeedListener {
    @BindView(R.id.rl_video_feed)
    RelativeLayout rl_video_feed;
    @BindView(R.id.iv_close_video_feed)
    ImageView iv_close_video_feed;
    @BindView(R.id.rl_video)
    FlingRecyclerView recyclerview;
    @BindView(R.id.progressbar)
    ProgressBar progressbar;
    @BindView(R.id.loadtip)
    TextView loadtip;
    @BindView(R.id.loadingview)
    LinearLayout loadingview;
    @BindView(R.id.next_video_tip)
    CardView next_video_tip;
    @BindView(R.id.videotip_progress)
    ProgressBar videotip_progress;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Kept as a field so landscape mode can lock scrolling and pin the playing item with
     * scrollToPositionWithOffset.
     */
    private ScrollSpeedLinearLayoutManger layoutManager;
    /**
     * True once the loading footer has been slid into view; the next upward scroll (dy < 0) slides
     * it back out and clears this.
     */
    private boolean isVisibile;
    /**
     * True while the list is being dragged or is settling; onScrolled uses it to choose between
     * re-masking items and scheduling auto-play.
     */
    private boolean mScrollState = false;
    private int lastItemPosition = 0;
    private int firstItemPosition = 0;
    private int visibleItemCount = 0;
    /**
     * Index among the visible children (not an adapter index) of the last fully visible child; it
     * keeps its old value when no child is fully visible.
     */
    private int position = 0;
    private int itemPosition = 0;
    private int playerPosition = 0;

    private VideoAdapter adapter;
    private boolean isPause = false;
    private boolean isThrumePause = false;

    /**
     * Source record of the item last started by autoPlayVideo; stopPlayer, onResume and finish
     * read and update it.
     */
    private HitsBean.SourceBean videoItem;

    /**
     * Set when the player reports prepared and cleared on completion; the next-video tip logic
     * runs only while it is true.
     */
    private boolean isPrepared;
    private LVideoView player;
    private long currentPosition = 0;
    private long mDuration = 0;
    private NetworkConnectChangedReceiver connectChangedReceiver;
    private boolean isLandscape = false;
    /**
     * Top offset that centres the starting item; computed in initView only when the intent
     * supplied a list.
     */
    int offset;
    /**
     * Handler message codes; AUTO_PLAY is debounced so that only the latest scheduled auto-play
     * runs.
     */
    private final int
            UPDATE_PLAY_PROGRESS = 0,
    UPDATE_PLAYTIP_PROGRESS = 1,
    AUTO_PLAY = 2;
    /**
     * Start index sent with the next page request; loadMore sets it to the current list size.
     */
    private int from = 0;
    private boolean hasLoadAll = false;
    /**
     * Playback time captured in onPause and used by onResume to resume.
     */
    private long playtime;
    /**
     * The first idle onScrolled schedules auto-play after 1000 ms; later ones wait 2000 ms.
     */
    private boolean playfirst = true;

    /**
     * Adapter index from the intent that the feed opens at and plays first.
     */
    private int distance;
    private List<HitsBean> list = null;
    /**
     * Set by thurmVideoPlayer and reset by autoPlayVideo; while it is true, onVideoPrepared leaves
     * the cover and progress timer alone.
     */
    private boolean isPlayer = false;
    /**
     * Set on completion and cleared on prepare, so the tip is hidden rather than shown after a
     * video ends.
     */
    private boolean isFinsh = false;
    private ShortVideoPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StateBarUtils.setTranslucentColor(this);
        // initArgs must run first because initView uses the adapter and the parsed list that it
        // creates.
        initArgs();
        initView();
    }

    @Override
    public int getLayout() {
        return R.layout.shortvidoplayer;
    }

    @Override
    public ShortVideoPresenter createPresenter() {
        presenter = new ShortVideoPresenter();
        return presenter;
    }

    /**
     * Reads the intent extras, builds the adapter and registers both EventBus and the connectivity
     * receiver; onDestroy undoes both registrations.
     */
    public void initArgs() {
        distance = getIntent().getIntExtra("distance", 0);
        String json = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(json)) {
            // The anonymous TypeToken keeps the generic type, so Gson builds a LinkedList of
            // HitsBean instead of a list of maps.
            list = new Gson().fromJson(json, new TypeToken<LinkedList<HitsBean>>() {
            }.getType());
        }
        EventBus.getDefault().register(this);
        // A tapped item stops the current video and hides the tip. It then moves both positions to
        // the tapped index and scrolls there; the scroll listener's idle state starts playback.
        adapter = new VideoAdapter(this, new ItemClickListener() {
            @Override
            public void onItemClick(View v, Object obj) {
                stopPlayer(playerPosition);
                missVideoTips();
                itemPosition = (int) obj;
                playerPosition = itemPosition;
                recyclerview.smoothScrollToPosition(itemPosition);
            }
        });
        // The receiver is created once and then registered for CONNECTIVITY_ACTION broadcasts,
        // which call back wifiNetwork or dataNetwork.
        if (connectChangedReceiver == null) {
            connectChangedReceiver = new NetworkConnectChangedReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectChangedReceiver, filter);
        connectChangedReceiver.setConnectChangeListener(this);
    }

    public void initView() {
        player = new LVideoView(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layoutManager = new ScrollSpeedLinearLayoutManger(this);
        recyclerview.setLayoutManager(layoutManager);
        adapter.setRecyclerView(recyclerview);
        recyclerview.setAdapter(adapter);
        if (list != null) {
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            itemPosition = distance;
            playerPosition = distance;
            // For example, with a 1920 px screen and 255 dp converted at 3 px per dp (765 px), the
            // offset is (1920 - 765) / 2 = 577 px.
            offset = (ScreenUtil.getInstance(this).screenHeight - Utils.dp2px(this, 255)) / 2;
            // Puts the starting item 'offset' pixels from the top; the resulting layout pass fires
            // onScrolled, which schedules the first auto-play.
            layoutManager.scrollToPositionWithOffset(distance, offset);
        }
        initListener();
    }

    private void initListener() {
        iv_close_video_feed.setOnClickListener(this);
        next_video_tip.setOnClickListener(this);
        next_video_tip.setEnabled(false);
        player.setOnVideoPlayerListener(this);
        recyclerview.addOnScrollListener(new VideoFeedScrollListener());
    }

    /**
     * Turns scroll events into the playback choice: masking and re-selection while moving,
     * auto-play when idle, paging at the end of the list.
     */
    private class VideoFeedScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // 停止滚动时自动播放当前视频
                case RecyclerView.SCROLL_STATE_IDLE:
                    mScrollState = false;
                    // Starts the item chosen by srcollVisible during the scroll, because
                    // itemPosition already points at it.
                    autoPlayVideo(recyclerView);
                    break;
                // 用户手指拖动中
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    mScrollState = true;
                    break;
                // 惯性滑动中
                case RecyclerView.SCROLL_STATE_SETTLING:
                    mScrollState = true;
                    break;
            }
        }

        /**
         * Runs on every scroll step and also with dx = dy = 0 after a layout, which is why the
         * idle branch below can schedule auto-play without any user scrolling.
         */
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;

                lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                visibleItemCount = linearLayoutManager.getChildCount();

                // While moving, masks every visible child and works out which one is fully
                // visible.
                if (mScrollState) {
                    srcollVisible(recyclerView, firstItemPosition, lastItemPosition, visibleItemCount);
                } else {
                    if (playfirst) {
                        handler.sendEmptyMessageDelayed(AUTO_PLAY, 1000);
                        playfirst = false;
                    } else {
                        // Removing the pending message first means a burst of idle scroll events
                        // yields a single auto-play, 2 s after the last one.
                        handler.removeMessages(AUTO_PLAY);
                        handler.sendEmptyMessageDelayed(AUTO_PLAY, 2000);
                    }
                }
                // Fires on every scroll step while the last item is visible, so loadMore can be
                // called several times in a row.
                if (lastItemPosition == (adapter.getItemCount() - 1)) {
                    loadMore();
                }
                // Slides the footer down by its own height to hide it when the user scrolls back
                // up.
                if (dy < 0 && isVisibile) {
                    isVisibile = false;
                    loadingview.animate().translationY(loadingview.getHeight()).setDuration(50).start();
                }
            }
        }
    }

    @Override
    public void wifiNetwork(boolean wifi) {
        autoPlayVideo(recyclerview);
        Log.i("tag", "198");
    }

    @Override
    public void dataNetwork(boolean data) {
        Log.e("feeddev", "onReceive(dataNetwork:273) 切换到数据流量");
        if (!Constants.VIDEO_FEED_WIFI) {
            dataNetwork(itemPosition);
            autoPlayVideo(recyclerview);
        }
    }

    /**
     * Empties the item's video container and stops playback, but only if that item's holder is
     * currently laid out.
     */
    private void dataNetwork(int currentPosition) {
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(currentPosition);
        if (holder != null) {
            FrameLayout rl_video = (FrameLayout) holder.itemView.findViewById(R.id.ll_video);
            rl_video.removeAllViews();
            player.stopPlay();
        }
    }

    /**
     * Each visible child is masked, and 'position' records the last child that is 100 % visible.
     * For example, with first = 4 and child 1 fully visible, itemPosition becomes 5 and that child
     * is unmasked. If that differs from playerPosition, the old item is stopped and playerPosition
     * moves to it.
     */
    private void srcollVisible(RecyclerView view, int first, int last, int visible) {
        for (int i = 0; i < visible; i++) {
            if (view != null) {
                View masked = view.getChildAt(i).findViewById(R.id.container);
                View visview = view.getChildAt(i).findViewById(R.id.video_masked);
                visview.setVisibility(View.VISIBLE);
                if (VisibilePercentsUtils.getInstance().getVisibilityPercents(masked) == 100) {
                    position = i;
                }
            }
        }

        itemPosition = first + position;
        View visview = view.getChildAt(position);
        if (visview != null) {
            visview.findViewById(R.id.video_masked).setVisibility(View.GONE);
        }
        if (playerPosition != itemPosition) {
            missVideoTips();
            stopPlayer(playerPosition);
            playerPosition = itemPosition;
        }
    }

    /**
     * Does nothing while the player is already playing or when the chosen item has no laid-out
     * holder. Otherwise it prepares the holder and, when there is a network, plays on network type
     * 1 or when the Wi-Fi setting allows it.
     */
    private void autoPlayVideo(RecyclerView view) {
        if (!player.isPlayer()) {
            VideoPlayerHolder holder = (VideoPlayerHolder) view.findViewHolderForAdapterPosition(itemPosition);
            if (holder != null) {
                // The holder's listener is registered here and removed in stopPlayer, so only the
                // playing item reports back to the activity.
                holder.registerVideoPlayerListener(this);
                isPlayer = false;
                holder.goneMasked();
                holder.playerWifi();

                // 对网络类型判断
                if (!NetChangeManager.getInstance().hasNet()) {
                    //无网络
                    Toast.makeText(this, "无法连接到网络,请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    //正常显示
                    if (NetChangeManager.getInstance().getNetType() == 1 || Constants.VIDEO_FEED_WIFI) {
                        //移除播放器父容器的子View
                        FrameLayout rl_video = (FrameLayout) holder.itemView.findViewById(R.id.ll_video);
                        rl_video.removeAllViews();
                        // A view can have only one parent, so the shared player must be detached
                        // from its previous item before addView, or Android throws an
                        // IllegalStateException.
                        ViewGroup oldview = (ViewGroup) player.getParent();
                        if (oldview != null && oldview.getChildCount() > 0) {
                            oldview.removeAllViews();
                        }
                        //添加播放器
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.gravity = Gravity.CENTER;
                        rl_video.addView(player, layoutParams);
                        //播放相关操作
                        videoItem = adapter.getList().get(itemPosition).get_source();
                        String url = videoItem.getPlayUrl();
                        if (!TextUtils.isEmpty(url)) {
                            long pos = videoItem.getProgress();
                            long dur = videoItem.getDuration();
                            // Resumes only when there is saved progress that is not at the end,
                            // comparing whole seconds. For example, 42000 of 120000 ms resumes at
                            // 42 s, while 120400 of 120900 ms (both 120 s) starts over.
                            if (pos != 0 && pos / 1000 != dur / 1000) {
                                player.resume(url, pos);
                            } else {
                                player.startPlay(url);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only acts when the item's holder is laid out. If the player is playing, it saves progress
     * into videoItem and sends a play record before stopping. The item's mask, progress and
     * container are then reset, and its listener is removed.
     */
    private void stopPlayer(int position) {
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            if (player.isPlayer()) {
                long pos = player.getLibVLC().getTime();
                long dur = player.getLibVLC().getLength();
                if (pos > 0) {
                    // Treats being within one second of the end as finished. For example, 59300 of
                    // 60000 ms leaves 700 ms, so the progress is saved as 0 and the next play
                    // starts from the beginning.
                    if (dur - pos <= 1000) {
                        pos = 0;
                    }
                    // These values are what autoPlayVideo reads the next time this item is played.
                    videoItem.setDuration(dur);
                    videoItem.setProgress(pos);
                    // 保存播放记录
                    DownLoadInfo downLoadInfo = new DownLoadInfo();
                    downLoadInfo.setDownID(String.valueOf(videoItem.getId()));
                    downLoadInfo.setDownName(videoItem.getName());
                    downLoadInfo.setDownImg(videoItem.getImg());
                    downLoadInfo.setDownUrl(videoItem.getPlayUrl());
                    downLoadInfo.setDownTag("短视频");
                    // The progress is stored in whole seconds, while the total size keeps the
                    // player's length unchanged.
                    downLoadInfo.setDownProgress(pos / 1000);
                    downLoadInfo.setDownTotalSize(dur);
                    downLoadInfo.setDownPosition(0);
                    downLoadInfo.setDownPath("");
                    downLoadInfo.setSyncState("0");
                    presenter.syncPlayerRecord(downLoadInfo);
                }
                player.stopPlay();
            }

            //恢复容器
            holder.visMasked();
            holder.hideProgress();
            FrameLayout rl_video = (FrameLayout) holder.itemView.findViewById(R.id.ll_video);
            rl_video.removeAllViews();

            //去除播放器事件的监听
            holder.unRegisterVideoPlayerListener();
        }
    }

    /**
     * Moves the shared player into the given item's container, without explicit layout parameters
     * and without starting playback.
     */
    private void addPlayer(int position) {
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            FrameLayout rl_video = (FrameLayout) holder.itemView.findViewById(R.id.ll_video);
            rl_video.removeAllViews();
            ViewGroup oldview = (ViewGroup) player.getParent();
            if (oldview != null && oldview.getChildCount() > 0) {
                oldview.removeAllViews();
            }
            rl_video.addView(player);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player is told about the new configuration before the list and item sizes are
        // adjusted.
        player.onConfigurationChanged(newConfig);
        // Portrait restores scrolling, the centring offset and the toolbar. Landscape hides the
        // footer, pins the playing item to the top and then disables scrolling so it stays full
        // screen.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            layoutManager.setScrollEnabled(true);
            layoutManager.scrollToPositionWithOffset(playerPosition, offset);
            toolbar.setVisibility(View.VISIBLE);
            changeItemSize(false);
            adapter.setLandscape(false);
        } else {
            isLandscape = true;
            loadingview.setVisibility(View.GONE);
            layoutManager.scrollToPositionWithOffset(playerPosition, 0);
            layoutManager.setScrollEnabled(false);
            toolbar.setVisibility(View.GONE);
            changeItemSize(true);
            adapter.setLandscape(true);
        }
    }

    /**
     * Resizes only the playing item's holder, and only if it is laid out. Landscape swaps the two
     * ScreenUtil dimensions for the video, controls and replay areas; portrait restores the
     * proportional heights.
     */
    private void changeItemSize(boolean islandsacpe) {
        int screenWidth = ScreenUtil.getInstance(this).screenWidth;
        int screenHeight = ScreenUtil.getInstance(this).screenHeight;

        if (islandsacpe) {
            VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(playerPosition);
            if (holder != null) {
                View itemView = holder.itemView;
                if (playerPosition == 0) {
                    itemView.findViewById(R.id.topview).setVisibility(View.GONE);
                }
                RelativeLayout containerView = (RelativeLayout) itemView.findViewById(R.id.container);
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                // Landscape removes the container margins so the video can reach the screen edges.
                containerParams.setMargins(0, 0, 0, 0);
                containerView.setLayoutParams(containerParams);

                FrameLayout videolay = (FrameLayout) itemView.findViewById(R.id.ll_video);
                ViewGroup.LayoutParams videolayParams = videolay.getLayoutParams();
                videolayParams.width = screenHeight;
                videolayParams.height = screenWidth;
                videolay.setLayoutParams(videolayParams);

                FrameLayout framelay = (FrameLayout) itemView.findViewById(R.id.frame_control);
                ViewGroup.LayoutParams framelayParams = framelay.getLayoutParams();
                framelayParams.width = screenHeight;
                framelayParams.height = screenWidth;
                framelay.setLayoutParams(framelayParams);

                RelativeLayout replayview = (RelativeLayout) itemView.findViewById(R.id.repeatlayout);
                ViewGroup.LayoutParams replayparam = replayview.getLayoutParams();
                replayparam.width = screenHeight;
                replayparam.height = screenWidth;
                replayview.setLayoutParams(replayparam);

                //最后一个Item高度加倍
                if (playerPosition == adapter.getItemCount() - 1) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.width = screenHeight;
                    params.height = screenWidth * 2;
                    itemView.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    params.width = screenHeight;
                    params.height = screenWidth;
                    itemView.setLayoutParams(params);
                }

                // 改变无网提示的宽高
                LinearLayout ll_no_wifi = (LinearLayout) itemView.findViewById(R.id.ll_not_wifi);
                // The no-Wi-Fi overlay is resized only when it is showing.
                if (ll_no_wifi.getVisibility() == View.VISIBLE) {
                    ViewGroup.LayoutParams no_wifi_param = ll_no_wifi.getLayoutParams();
                    no_wifi_param.width = screenHeight;
                    no_wifi_param.height = screenWidth;
                    ll_no_wifi.setLayoutParams(no_wifi_param);
                }

            }
        } else {
            VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(playerPosition);
            if (holder != null) {
                View itemView = holder.itemView;
                RelativeLayout containerView = (RelativeLayout) itemView.findViewById(R.id.container);
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
                // Portrait puts back a 20 px top margin.
                containerParams.setMargins(0, 20, 0, 0);
                containerView.setLayoutParams(containerParams);

                FrameLayout videolay = (FrameLayout) itemView.findViewById(R.id.ll_video);
                ViewGroup.LayoutParams videolayParams = videolay.getLayoutParams();
                videolayParams.width = screenWidth;
                // The video area is 32 % of the screen height; for example, 1920 px gives 614 px.
                double iHeight = 0.32 * screenHeight;
                int height = (int) iHeight;
                videolayParams.height = height;
                videolay.setLayoutParams(videolayParams);

                FrameLayout framelay = (FrameLayout) itemView.findViewById(R.id.frame_control);
                ViewGroup.LayoutParams framelayParams = framelay.getLayoutParams();
                framelayParams.width = screenWidth;
                framelayParams.height = height;
                framelay.setLayoutParams(framelayParams);

                // Item heights are 79 % of the screen height for the first item (which also shows
                // the top view), 59 % for the last and 49 % for the rest. With a 1920 px screen
                // that is 1516, 1132 and 940 px.
                if (playerPosition == 0) {
                    itemView.findViewById(R.id.topview).setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    double m = 0.79 * screenHeight;
                    int n = (int) m;
                    params.width = screenWidth;
                    params.height = n;
                    itemView.setLayoutParams(params);
                } else if (playerPosition == adapter.getItemCount() - 1) {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    double m = 0.59 * screenHeight;
                    int n = (int) m;
                    params.width = screenWidth;
                    params.height = n;
                    itemView.setLayoutParams(params);
                } else {
                    ViewGroup.LayoutParams params = itemView.getLayoutParams();
                    double m = 0.49 * screenHeight;
                    int n = (int) m;
                    params.width = screenWidth;
                    params.height = n;
                    itemView.setLayoutParams(params);
                }
                RelativeLayout replayview = (RelativeLayout) itemView.findViewById(R.id.repeatlayout);
                // The replay overlay is hidden when going back to portrait.
                replayview.setVisibility(View.GONE);

                // 改变无网提示的宽高
                LinearLayout ll_no_wifi = (LinearLayout) itemView.findViewById(R.id.ll_not_wifi);
                if (ll_no_wifi.getVisibility() == View.VISIBLE) {
                    ViewGroup.LayoutParams no_wifi_param = ll_no_wifi.getLayoutParams();
                    no_wifi_param.width = screenWidth;
                    no_wifi_param.height = height;
                    ll_no_wifi.setLayoutParams(no_wifi_param);
                }
            }
        }
    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showProgress() {
    }

    @Override
    public void onBufferingUpdate() {

    }

    /**
     * Unless a holder callback has set isPlayer, this removes the item's spinner and cover and
     * starts the one-second progress timer.
     */
    @Override
    public void onVideoPrepared() {
        isPrepared = true;
        isFinsh = false;
        if (!isPlayer) {
            VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(itemPosition);
            if (holder != null) {
                holder.hideProgress();
                holder.hideCover();
                timer.start();
            }
        }
    }

    /**
     * If a later item exists, the finished item is masked and resized back to portrait sizes (with
     * its overlay adjusted in landscape), and the feed advances. On the last item it shows the
     * replay view instead.
     */
    @Override
    public void onVideoCompletion() {
        isFinsh = true;
        isPrepared = false;
        if (playerPosition < (adapter.getItemCount() - 1)) {
            VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(playerPosition);
            if (holder != null) {
                holder.visMasked();
                changeItemSize(false);
                if (isLandscape) {
                    //如果是全屏模式
                    holder.hideOverlay(false);
                }
            }
            playNext();
        } else {
            VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(playerPosition);
            if (holder != null) {
                holder.showReplayView();
            }
        }
    }

    /**
     * Stops the current item and moves both indices forward by one, with no upper bound checked
     * here. In portrait, the smooth scroll's idle state triggers auto-play.
     */
    private void playNext() {
        missVideoTips();
        stopPlayer(playerPosition);
        itemPosition += 1;
        playerPosition = itemPosition;
        if (isLandscape) {
            // In landscape the list jumps instead. After 100 ms the new item has been laid out, so
            // its holder can be found to relock scrolling and resize it full screen.
            layoutManager.scrollToPositionWithOffset(itemPosition, 0);
            Observable.timer(100, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            layoutManager.setScrollEnabled(false);
                            changeItemSize(true);
                        }
                    });
        } else {
            recyclerview.smoothScrollToPosition(itemPosition);
        }
    }

    @Override
    public void onVideoError(int what, String s) {

    }

    @Override
    public void onVideoStopped() {
        // Hides the item's spinner and stops the progress timer, but only when the item's holder
        // is laid out.
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(itemPosition);
        if (holder != null) {
            holder.hideProgress();
            timer.stop();
        }
    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoThumbPause() {
        isThrumePause = true;
    }

    @Override
    public void onVideoThumbStart() {
        isThrumePause = false;
    }

    /**
     * Stores the reported position and shows the next-video tip during the last five seconds. For
     * example, with a 30 s total, 25 s played leaves 5 s, so the tip shows, unless the video has
     * already finished.
     */
    @Override
    public void onVideoPlaying(long currentPosition, long totalDuration) {
        this.currentPosition = currentPosition;
        this.mDuration = totalDuration;
        int currentTime = (int) (currentPosition / 1000);
        int totalTime = (int) (totalDuration / 1000);
        if (isPrepared) {
            if (totalTime != 0 && totalTime > 0 && (totalTime - currentTime) <= 5) {
                if (isFinsh) {
                    missVideoTips();
                } else {
                    showVideoTips();
                }
            } else {
                missVideoTips();
            }
        }
    }

    @Override
    public void nightMode(boolean night) {

    }

    /**
     * Every 1000 ms this posts a progress message to the handler; it is started in onVideoPrepared
     * and stopped in onVideoStopped and onDestroy.
     */
    UITimer timer = new UITimer(1000, new UITimer.OnUITimer() {
        @Override
        public void onTimer() {
            handler.sendEmptyMessage(UPDATE_PLAY_PROGRESS);
        }
    });

    /**
     * Every 50 ms this posts a tip message that adds 1 to the tip's progress bar, which is 20
     * units per second while the tip is visible.
     */
    UITimer playTipTimer = new UITimer(50, new UITimer.OnUITimer() {
        @Override
        public void onTimer() {
            handler.sendEmptyMessage(UPDATE_PLAYTIP_PROGRESS);
        }
    });

    /**
     * Fed from VideoEvent: below 100 % it shows the item's buffering spinner, and at 100 % it
     * hides it; it returns early when the item is off screen.
     */
    private void getBuffer(float percent) {
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(itemPosition);
        if (holder == null) {
            return;
        }
        if (percent < 100f) {
            holder.showProgress();
            StringBuffer sb = new StringBuffer(VLCApplication.getAppResources().getString(R.string.buffer_loading));
            sb.append(percent).append("%");
        } else {
            holder.hideProgress();
        }
    }

    /**
     * The tip is shown only when the playing index differs from the last visible index. The GONE
     * check stops the progress timer from being restarted on every tick.
     */
    public void showVideoTips() {
        if (itemPosition != lastItemPosition) {
            if (next_video_tip.getVisibility() == View.GONE) {
                next_video_tip.setEnabled(true);
                next_video_tip.setVisibility(View.VISIBLE);
                playTipTimer.start();
            }
        }
    }

    /**
     * Hides and disables the tip, stops its timer and resets its bar to 0, so the next tip starts
     * empty.
     */
    public void missVideoTips() {
        next_video_tip.setEnabled(false);
        next_video_tip.setVisibility(View.GONE);
        playTipTimer.stop();
        videotip_progress.setProgress(0);
    }

    @Override
    public void playWithoutWifi() {
        // The holder asks to play despite not being on Wi-Fi; this goes through the same auto-play
        // path.
        autoPlayVideo(recyclerview);
    }

    @Override
    public void thurmVideoPlayer() {
        // Sets isPlayer only when the current item is laid out; it takes effect the next time the
        // player reports prepared.
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(itemPosition);
        if (holder != null) {
            isPlayer = true;
        }
    }

    @Override
    public void share(HitsBean.SourceBean sourceBean) {
        presenter.share(this, sourceBean);
    }

    @Override
    public void like(HitsBean.SourceBean sourceBean, int newPosition) {
        presenter.clickLike(sourceBean, newPosition);
    }

    @Override
    public void rePlay() {
        // Restarts from the beginning by stopping and then playing the same LibVLC instance.
        player.getLibVLC().stop();
        player.getLibVLC().play();
    }

    @Override
    public void back() {
        // The holder's back action leaves full screen by forcing portrait.
        change2Landscape();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close_video_feed:
                finish();
                break;
            // Same forward step as playNext, triggered from the tip.
            case R.id.next_video_tip:
                playNext();
                break;
            default:
                break;
        }
    }

    /**
     * Built during construction of the activity, so it uses the main looper and its messages can
     * touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_PLAY_PROGRESS:
                    VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(itemPosition);
                    if (holder != null) {
                        holder.setOverlayProgress();
                    }

                    // Reads the time from LibVLC on each tick and applies the same five-second tip
                    // rule as onVideoPlaying.
                    currentPosition = player.getLibVLC().getTime();
                    mDuration = player.getLibVLC().getLength();
                    judgeDisplayTip(currentPosition, mDuration);
                    break;
                case UPDATE_PLAYTIP_PROGRESS:
                    int currentProgress = videotip_progress.getProgress();
                    int progress = currentProgress + 1;
                    videotip_progress.setProgress(progress);
                    break;
                case AUTO_PLAY:
                    // Clears any other queued auto-play before running this one.
                    handler.removeMessages(AUTO_PLAY);
                    autoPlayVideo(recyclerview);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // In landscape, Back returns to portrait instead of closing; both branches consume the
            // key.
            case KeyEvent.KEYCODE_BACK:
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    change2Landscape();
                    return true;
                } else {
                    finish();
                    return true;
                }
        }
        return false;
    }


    /**
     * 切换成竖屏
     */
    private void change2Landscape() {
        // Forces portrait, then after three seconds switches back to sensor orientation so the
        // device can rotate again. Without the second step the screen would stay locked in
        // portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Observable.timer(3, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the current time and marks the player paused before stopping it, so onResume can
        // resume from that point.
        if(player.isPlaying()) {
            //更新播放时间
            playtime = player.getCurTime();
            player.setPaused(true);
            player.stopPlay();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the last started item at the time saved in onPause.
        if (player.isPause()) {
            player.resume(videoItem.getPlayUrl(), playtime);
        }
        // With no list from the intent or from an earlier load, the first page is requested (from
        // is still 0).
        if (adapter.getList() == null) {
            presenter.loadData(from);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // The position is read after super.finish(), which only requests the close. Unlike
        // stopPlayer, this saves the raw position without the one-second end rule.
        long pos = player.getLibVLC().getTime();
        long dur = player.getLibVLC().getLength();
        if (pos > 0) {
            // 保存播放记录
            DownLoadInfo downLoadInfo = new DownLoadInfo();
            downLoadInfo.setDownID(String.valueOf(videoItem.getId()));
            downLoadInfo.setDownName(videoItem.getName());
            downLoadInfo.setDownImg(videoItem.getImg());
            downLoadInfo.setDownUrl(videoItem.getPlayUrl());
            downLoadInfo.setDownTag("短视频");
            downLoadInfo.setDownProgress(pos / 1000);
            downLoadInfo.setDownTotalSize(dur);
            downLoadInfo.setDownPosition(0);
            downLoadInfo.setSyncState("0");
            presenter.syncPlayerRecord(downLoadInfo);
        }
        //停止播放
        player.stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages and both timers are stopped before the player is released, so no later
        // tick reads from a released player.
        handler.removeCallbacksAndMessages(null);
        timer.stop();
        playTipTimer.stop();
        player.unOnVideoPlayerListener();
        player.stopPlay();
        player.release();
        // Undoes the receiver and EventBus registrations made in initArgs.
        unregisterReceiver(connectChangedReceiver);
        connectChangedReceiver = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so getBuffer can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleVideoEvent(VideoEvent event) {
        getBuffer(event.getProgress());
    }

    /**
     * The same rule as onVideoPlaying, driven by the one-second timer and LibVLC's reported time
     * and length.
     */
    private void judgeDisplayTip(long currentPosition, long totalDuration) {
        int currentTime = (int) (currentPosition / 1000);
        int totalTime = (int) (totalDuration / 1000);
        if (isPrepared) {
            if (totalTime != 0 && totalTime > 0 && (totalTime - currentTime) <= 5) {
                if (isFinsh) {
                    missVideoTips();
                } else {
                    showVideoTips();
                }
            } else {
                missVideoTips();
            }
        }
    }

    /**
     * While more pages may exist, it requests the page starting at the current size (for example,
     * 20 items gives from = 20) and shows the footer. Once everything is loaded, it slides in the
     * no-more-data footer in portrait.
     */
    private void loadMore() {
        if (!hasLoadAll) {
            from = adapter.getList().size();
            loadingview.setVisibility(View.VISIBLE);
            presenter.loadData(from);
        } else {
            if (!isLandscape) {
                isVisibile = true;
                loadingview.setVisibility(View.VISIBLE);
                loadingview.animate().translationY(0).setDuration(200).start();
            }
        }
    }

    @Override
    public void onLoadVideoSuccess(HitsInfo hitsInfo) {
        loadingview.setVisibility(View.GONE);
        // Appends to the existing list, or adopts the page as the list when there is none; a
        // result with no hits only hides the footer.
        if (hitsInfo.getHits() != null) {
            List<HitsBean> hitsList = hitsInfo.getHits().getHitsList();
            if (adapter.getList() == null) {
                adapter.setList(hitsList);
            } else {
                adapter.getList().addAll(hitsList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadAllVideos() {
        // Sets the flag so later loadMore calls show the footer instead of requesting again. In
        // portrait, the spinner is replaced by the no-more-data text.
        hasLoadAll = true;
        if (!isLandscape) {
            isVisibile = true;
            loadingview.setVisibility(View.VISIBLE);
            loadingview.animate().translationY(0).setDuration(200).start();
            progressbar.setVisibility(View.GONE);
            loadtip.setText(getString(R.string.nomoredata));
        }
    }

    @Override
    public void onFailed() {
        loadingview.setVisibility(View.GONE);
        ToastUtil.showMsgLong(getString(R.string.netunavailable));
    }

    @Override
    public void onUnLogin() {
        // Shows a login prompt and opens the login screen.
        ToastUtil.showMsgLong("亲,请先登录哦^_^");
        startActivity(new Intent(this, Activity_MemberGuideLogin.class));
    }

    @Override
    public void onClickLikeSuccess(int position) {
        // The model count is raised first, so the number stays right even if the item is off
        // screen and its view is not updated.
        int likes = adapter.getList().get(position).get_source().getLikes() + 1;
        adapter.getList().get(position).get_source().setLikes(likes);
        VideoPlayerHolder holder = (VideoPlayerHolder) recyclerview.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            TextView textView = (TextView) holder.itemView.findViewById(R.id.like);
            textView.setText(String.valueOf(likes));
            // setCompoundDrawables requires bounds to be set on the drawable, so they are set to
            // its intrinsic minimum size.
            Drawable left = getResources().getDrawable(R.drawable.likeicon2);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            textView.setCompoundDrawables(left, null, null, null);
            textView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.dianzan_anim));
            holder.updateLikeState();
            sendMsg(position);
        }
    }

    /**
     * Posts a like event with the adapter position and code 0 for other EventBus subscribers.
     */
    private void sendMsg(int position) {
        ClickLikeEvent event = new ClickLikeEvent();
        event.setPosition(position);
        event.setCode(0);
        EventBus.getDefault().post(event);
    }
}
