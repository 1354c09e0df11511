/*
 * Shows an online movie's detail page: a 16:9 video header above a fragment of detail modules. The
 * modules fragment is created with a movieId and orderId read from the intent URI. It reports each
 * CombinationModel back through its Callback, and updateCombinationModel then shows one of two
 * headers. One is the access layout, with validity, duration and a button that routes to a
 * third-party player. The other is the player view, which starts playback. handleFullScreen
 * resizes the player and keeps the processor so back presses reach it first. Purchase results
 * arriving in onActivityResult refresh the fragment and show a loading dialog until the fragment
 * calls onHideLoading.
 */
package com.drarevel.android.presentation.onlinemovie.detail;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.CombinationModel;
import com.drarevel.android.domain.repository.onlinemovie.model.PlayInfoModel;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.onlinemovie.R;
import com.drarevel.android.presentation.onlinemovie.VideoPlayTimesUtils;
import com.drarevel.android.router.medium.MediumRouter;
import com.drarevel.android.router.medium.RouterUtils;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.AnalyzerProcessor;
import com.drarevel.android.video.FullScreenProcessor;
import com.drarevel.android.video.IPlayerProcessor;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.VideoInfo;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.NetworkUtils;
import com.drarevel.utils.SnackbarUtils;
import com.drarevel.utils.StatusBarUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;

public final class OnlineMovieDetailActivity extends MovieCompatActivity implements SuspendLayer.Listener, FullScreenProcessor.FullScreenHandler, OnlineMovieDetailModulesFragment.Callback {
    private FrameLayout mModulesContainer;
    private OnlineMovieDetailModulesFragment mOnlineMovieDetailModulesFragment;
    private PlayerView mPlayerView;
    private SuspendLayer suspend;
    private IShareBridge mIShareBridge;
    /**
     * Set from the intent's "polling" query parameter; Boolean.parseBoolean yields true only for
     * "true" in any case, so a missing parameter leaves it false.
     */
    private boolean mIsPolling;
    private LoadingDialogFragment mLoadingDialogFragment;
    /**
     * Request codes matched in onActivityResult: the first two carry purchase results that trigger
     * a refresh plus the loading dialog, and the third only refreshes combination data.
     */
    public static int BUY_DEAL_REQUEST_CODE = 222;
    public static int PINGTUAN_REQUEST_CODE = 223;
    public static int OPENGROUP_REQUEST_CODE = 224;
    private View accessLayout;
    private View accessFilmIcon;
    private TextView accessFilmDur;
    /**
     * Formats validUntil for the access layout in the device's default locale and time zone.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Latest model delivered by the fragment; null until the first callback, so the click and
     * share handlers check it and its playInfo before use.
     */
    private CombinationModel mCombinationModel;
    private TextView accessFilmValidity;
    private boolean mIsFullscreen;
    /**
     * Stays null until the first handleFullScreen call, and until then onBackPressed goes straight
     * to the default behaviour.
     */
    private FullScreenProcessor processor;
    private MediumRouter mediumRouter;
    private IAnalyseClient analyseClient;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri data = getIntent().getData();
        if (data != null) {
            try {
                this.mIsPolling = Boolean.parseBoolean(data.getQueryParameter("polling"));
            } catch (Exception ex) {
            }
        }
        // Services are looked up before the init steps because the click listeners and player
        // processors registered there read mediumRouter and analyseClient.
        this.mIShareBridge = MovieServiceLoader.getService(this, IShareBridge.class);
        this.mediumRouter = MovieServiceLoader.getService(this, MediumRouter.class);
        this.analyseClient = MovieServiceLoader.getService(this, IAnalyseClient.class);
        StatusBarUtils.setStatusBarTranslucent(this);
        this.setContentView(R.layout.drarevel_online_movie_detail_activity);
        // The fragment is created last: its callback reaches updateCombinationModel, which uses
        // accessLayout, mPlayerView and suspend set up in the steps above.
        this.initViews();
        this.initFilmLayout();
        this.initPlayerView();
        this.initModulesFragment();
    }

    private void initFilmLayout() {
        this.accessLayout = findViewById(R.id.access_layout);
        this.accessFilmIcon = accessLayout.findViewById(R.id.access_film_icon);
        this.accessFilmIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The icon does nothing until a model with playInfo has arrived and a MediumRouter
                // service was found.
                if (mCombinationModel != null && mCombinationModel.playInfo != null) {
                    if (mediumRouter != null) {
                        analyseClient.logMge("b_i7gerzj2");
                        MediumRouter.OpenThridPartPlayer partPlayer = new MediumRouter.OpenThridPartPlayer();
                        // Falls back to movie id 0 when the modules fragment is not set.
                        partPlayer.movieId = mOnlineMovieDetailModulesFragment == null ? 0
                                : mOnlineMovieDetailModulesFragment.getMovieId();
                        RouterUtils.safeStartActivity(v.getContext(), mediumRouter.openThridPartPlayer(partPlayer));
                    }
                }
            }
        });
        this.accessFilmDur = accessLayout.findViewById(R.id.access_film_dur);
        this.accessFilmValidity = accessLayout.findViewById(R.id.access_film_validity);
        accessLayout.findViewById(R.id.access_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The access layout takes the same height as the player, so swapping one for the other
        // does not move the modules below.
        ViewGroup.LayoutParams layoutParams = accessLayout.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getVideoHeight();
            accessLayout.setLayoutParams(layoutParams);
        }
    }

    private void initViews() {
        this.mModulesContainer = this.findViewById(R.id.modules_container);
    }

    private void initModulesFragment() {
        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final String tag = OnlineMovieDetailModulesFragment.class.getName();
        // After recreation the fragment manager restores the fragment under this tag; reusing it
        // avoids adding a second copy to the container.
        final Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            Uri data = this.getIntent().getData();
            long movieId = 0;
            long orderId = 0;
            if (data != null) {
                try {
                    // Long.parseLong throws NumberFormatException for a null or non-numeric
                    // parameter, so a missing movieId or orderId stays 0. The router's movie link
                    // (/movie) names the movie by id.
                    movieId = Long.parseLong(data.getQueryParameter(data.getQueryParameter("movieId") != null ? "movieId" : "id"));
                } catch (NumberFormatException ignore) {
                }
                try {
                    // Same fallback as movieId: a missing or non-numeric orderId stays 0.
                    orderId = Long.parseLong(data.getQueryParameter("orderId"));
                } catch (NumberFormatException ignore) {
                }
            }
            this.mOnlineMovieDetailModulesFragment = OnlineMovieDetailModulesFragment.newInstance(movieId, orderId);
            // commit() is asynchronous, so the fragment is attached after onCreate returns;
            // mOnlineMovieDetailModulesFragment is still set right away for the handlers.
            fragmentManager.beginTransaction().add(R.id.modules_container, mOnlineMovieDetailModulesFragment, tag).commit();
        } else {
            this.mOnlineMovieDetailModulesFragment = (OnlineMovieDetailModulesFragment) fragment;
        }
    }

    private void initPlayerView() {
        this.mPlayerView = this.findViewById(R.id.player_view);
        // The suspend layer reports navigation and share clicks back to this activity through
        // SuspendLayer.Listener.
        suspend = new SuspendLayer(this);
        this.mPlayerView.setSuspendMiddleLayer(suspend);
        this.mPlayerView.addPlayerProcessor(new IPlayerProcessor() {
            @Override
            public boolean process(PlayerView playerView, PlayerIntent playerIntent) {
                if (playerIntent == PlayerIntent.Holder.RETRY && mOnlineMovieDetailModulesFragment != null) {
                    //播放错误，刷新一次数据
                    mOnlineMovieDetailModulesFragment.refreshBuyInfo();
                }
                return false;
            }

            @Override
            public Observable<PlayerEvent> sendEvents() {
                return null;
            }
        });
        // Maps four player intents (pause, play, full, shrink) to analytics event ids; any other
        // intent is not logged.
        this.mPlayerView.addPlayerProcessor(new AnalyzerProcessor(new Action1<PlayerIntent>() {
            @Override
            public void call(PlayerIntent playerIntent) {
                if (playerIntent == PlayerIntent.Holder.PAUSE) {
                    analyseClient.logMge("b_gcrgw6if");
                } else if (playerIntent == PlayerIntent.Holder.PLAY) {
                    analyseClient.logMge("b_2nn2rygi");
                } else if (playerIntent == PlayerIntent.Holder.FULL) {
                    analyseClient.logMge("b_puhh6da8");
                } else if (playerIntent == PlayerIntent.Holder.SHRINK) {
                    analyseClient.logMge("b_m0lmw6d1");
                }
            }
        }));
        // Each start event records a play-times entry with the current playInfo id and movieId;
        // events that arrive before a model with playInfo are dropped.
        VideoPlayTimesUtils.subscriberStartEvent(this.mPlayerView, new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent playerEvent) {
                if (mCombinationModel == null || mCombinationModel.playInfo == null) {
                    return;
                }
                VideoPlayTimesUtils.add(OnlineMovieDetailActivity.this, new OnlineMovieRepository.PlayTimesExtP(mCombinationModel.playInfo.id, mCombinationModel.playInfo.movieId));
            }
        });
        ViewGroup.LayoutParams layoutParams = this.mPlayerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getVideoHeight();
            this.mPlayerView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives models from the fragment; a null model is ignored and the previous model and header
     * stay as they are.
     */
    public void updateCombinationModel(CombinationModel combinationModel) {
        if (combinationModel == null) {
            return;
        }
        this.mCombinationModel = combinationModel;
        // When available is set, the access layout replaces the player and no playback is started;
        // otherwise the player is shown and fed the playInfo.
        if (combinationModel.available) {
            // validUntil is passed to new Date, which treats it as milliseconds since the epoch.
            this.accessFilmValidity.setText(String.format("观影有效期至 %s", FORMAT.format(new Date(combinationModel.validUntil))));
            if (combinationModel.playInfo != null) {
                // Prints dur / 60 and dur % 60 followed by a fixed zero field; for example dur 125
                // gives "02:05:00".
                this.accessFilmDur.setText(String.format("%02d:%02d:%02d", combinationModel.playInfo.dur / 60, combinationModel.playInfo.dur % 60, 0));
            }
            this.accessLayout.setVisibility(View.VISIBLE);
            this.mPlayerView.setVisibility(View.GONE);
        } else {
            this.accessLayout.setVisibility(View.GONE);
            this.mPlayerView.setVisibility(View.VISIBLE);
            // The suspend layer receives the model only in this branch, when the player is
            // visible.
            updatePlayInfo(combinationModel.playInfo);
            this.suspend.updateCombinationModel(combinationModel);
        }
    }

    private void updatePlayInfo(PlayInfoModel playInfo) {
        // Nothing plays when playInfo is null, its url is empty, or the player view is missing.
        if (playInfo != null && !TextUtils.isEmpty(playInfo.url) && this.mPlayerView != null) {
            VideoInfo videoInfo = new VideoInfo(Uri.parse(playInfo.url), playInfo.movieName, false);
            // The last argument tells the player whether the device is currently on Wi-Fi.
            this.mPlayerView.playMediaSource(videoInfo, true, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public String getCid() {
        return "c_m40snia4";
    }

    @Override
    public void handleFullScreen(FullScreenProcessor fullScreenProcessor, boolean isFullscreen) {
        // The processor is kept so later back presses can be offered to it first.
        this.mIsFullscreen = isFullscreen;
        this.processor = fullScreenProcessor;
        if (isFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = this.mPlayerView.getLayoutParams();
            if (layoutParams != null) {
                // Full screen stretches the player to its parent; leaving full screen restores the
                // 16:9 height from getVideoHeight.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                this.mPlayerView.setLayoutParams(layoutParams);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutParams = this.mPlayerView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = getVideoHeight();
                this.mPlayerView.setLayoutParams(layoutParams);
            }
        }
    }

    private int getVideoHeight() {
        // Uses the screen width in portrait and the screen height otherwise, with integer
        // division; a 1080-wide portrait screen gives 1080 * 9 / 16 = 607.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return DimenUtils.getScreenWidth() * 9 / 16;
        } else {
            return DimenUtils.getScreenHeight() * 9 / 16;
        }
    }

    @Override
    public void onBackPressed() {
        // If the full-screen processor reports the press as handled, the activity is not finished.
        if (this.processor != null && this.processor.onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onNavigationClicked(View view) {
        this.onBackPressed();
    }

    @Override
    public void onShareClicked() {
        // Sharing needs a loaded model with playInfo; before that only a snackbar message is
        // shown.
        if (mCombinationModel != null && mCombinationModel.playInfo != null) {
            // The share link carries movie id 0 when the fragment is not set.
            long movieId = mOnlineMovieDetailModulesFragment == null ? 0 : mOnlineMovieDetailModulesFragment.getMovieId();
            String titleNormal = "《" + this.mCombinationModel.playInfo.movieName + "》在线观看";
            String describeNormal = this.mCombinationModel.desc == null ? null : this.mCombinationModel.desc.content;
            String imgUrlNormal = this.mCombinationModel.playInfo.img;
            String shareUrlNormal = "https://m.movie-share.example/vod/detail?movieId=" + movieId;
            ShareModel shareModelWxFriends = new ShareModel();
            shareModelWxFriends.title = titleNormal;
            shareModelWxFriends.content = describeNormal;
            shareModelWxFriends.imgUrl = imgUrlNormal;
            shareModelWxFriends.shareUrl = shareUrlNormal;

            ShareModel shareModelWxFriendsCircle = new ShareModel();
            // This model and the two below put title and description together in one field, the
            // link model carries only the URL, and the last model is left empty.
            shareModelWxFriendsCircle.title = titleNormal + "，" + describeNormal;
            shareModelWxFriendsCircle.imgUrl = imgUrlNormal;
            shareModelWxFriendsCircle.shareUrl = shareUrlNormal;

            ShareModel shareModelQQ = new ShareModel();
            shareModelQQ.title = titleNormal;
            shareModelQQ.content = describeNormal;
            shareModelQQ.imgUrl = imgUrlNormal;
            shareModelQQ.shareUrl = shareUrlNormal;

            ShareModel shareModelQZone = new ShareModel();
            shareModelQZone.title = titleNormal;
            shareModelQZone.content = describeNormal;
            shareModelQZone.imgUrl = imgUrlNormal;
            shareModelQZone.shareUrl = shareUrlNormal;

            ShareModel shareModelWeibo = new ShareModel();
            shareModelWeibo.content = titleNormal + "，" + describeNormal;
            shareModelWeibo.imgUrl = imgUrlNormal;
            shareModelWeibo.shareUrl = shareUrlNormal;

            ShareModel shareModelSms = new ShareModel();
            shareModelSms.content = titleNormal + "，" + describeNormal;
            shareModelSms.shareUrl = shareUrlNormal;

            ShareModel shareModelLink = new ShareModel();
            shareModelLink.shareUrl = shareUrlNormal;

            ShareModel shareModelMore = new ShareModel();
            // keys are the share channel types expected by the share bridge
            SparseArray<ShareModel> models = new SparseArray<>();
            models.append(5, shareModelWxFriends);
            models.append(4, shareModelWxFriendsCircle);
            models.append(1, shareModelQQ);
            models.append(2, shareModelQZone);
            models.append(3, shareModelWeibo);
            models.append(6, shareModelSms);
            models.append(8, shareModelLink);
            models.append(7, shareModelMore);
            mIShareBridge.share(this, models);
        } else {
            SnackbarUtils.showMessage(this, "数据加载中");
        }
    }

    @Override
    public void onGetCombinationModel(CombinationModel model) {
        updateCombinationModel(model);
    }

    @Override
    public void onHideLoading() {
        hideLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both purchase request codes accept RESULT_OK or -101. A direct purchase refreshes buy
        // info and the other code refreshes combination data. The loading dialog is shown even
        // when the fragment is not added, and it stays until onHideLoading is called.
        if (requestCode == BUY_DEAL_REQUEST_CODE || requestCode == PINGTUAN_REQUEST_CODE) {
            if (resultCode == RESULT_OK || resultCode == -101) {//处理支付结果
                if (mOnlineMovieDetailModulesFragment != null && mOnlineMovieDetailModulesFragment.isAdded()) {
                    if (requestCode == BUY_DEAL_REQUEST_CODE) {
                        this.mOnlineMovieDetailModulesFragment.refreshBuyInfo();
                    } else {
                        this.mOnlineMovieDetailModulesFragment.refreshCombinationData();
                    }
                }
                showLoading();
            } else if (resultCode == -102) {
                SnackbarUtils.showMessage(this, "购买失败!");
            }
        } else if (requestCode == OPENGROUP_REQUEST_CODE) {
            // This code refreshes the combination data without showing the loading dialog.
            if (mOnlineMovieDetailModulesFragment != null && mOnlineMovieDetailModulesFragment.isAdded()) {
                mOnlineMovieDetailModulesFragment.refreshCombinationData();
            }
        }
    }

    private void showLoading() {
        // Dismisses any dialog already showing first, so only one loading dialog is tracked at a
        // time.
        hideLoading();
        mLoadingDialogFragment = new LoadingDialogFragment();
        mLoadingDialogFragment.show(getSupportFragmentManager(), "loading");
    }

    private void hideLoading() {
        if (mLoadingDialogFragment != null) {
            // dismissAllowingStateLoss lets the dialog be dismissed even after the activity's
            // state has been saved, where a plain dismiss could throw.
            mLoadingDialogFragment.dismissAllowingStateLoss();
            mLoadingDialogFragment = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
