/*
 * Shows a movie's exclusive videos in a player at the top of the page and a list fragment below
 * it. onCreate reads movieId and index from the launch URI's query and finishes the page when
 * movieId is not positive. Otherwise it sets up the PlayerView and adds ExclusiveVideoFragment,
 * which feeds videos back through onVideoChanged. Player processors send next, ended and retry
 * back to the fragment, log play and pause, and count play starts. A custom suspend layer adds a
 * toolbar with a title and a share item, plus a replay overlay. Fullscreen callbacks switch the
 * window flag, the player height and the share item, and a flag set after sharing pauses and
 * resumes playback around the share dialog.
 */
package com.drarevel.android.presentation.onlinemovie;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarevel.android.domain.repository.onlinemovie.OnlineMovieRepository;
import com.drarevel.android.domain.repository.onlinemovie.model.ExclusiveVideo;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.AnalyzerProcessor;
import com.drarevel.android.video.FullScreenProcessor;
import com.drarevel.android.video.IPlayerProcessor;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.SuspendFactoryImpl;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.VideoInfo;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.layers.ISuspendLayer;
import com.drarevel.utils.NetworkUtils;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class ExclusiveVideoActivity extends MovieCompatActivity implements FullScreenProcessor.FullScreenHandler, ExclusiveVideoFragment.VideoChangedListener {

    /**
     * Assigned only when movieId is positive. The player processors call into it for next and
     * refresh.
     */
    private ExclusiveVideoFragment fragment;

    private PlayerView playerView;
    private SuspendLayer suspend;
    private FullScreenProcessor processor;

    /**
     * The last video that had a non-empty url. It is read by the play counter and by the share
     * builder.
     */
    private ExclusiveVideo mCurrentTrailer;
    private VideoInfo mCurrentVideoInfo;
    private long movieId;
    private IAnalyseClient analyseClient;
    private IShareBridge iShareBridge;
    /**
     * Set after the share dialog opens. onWindowFocusChanged acts only while it is true.
     */
    private boolean showShareDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.drarevel_online_exclusive_activity);
        if (getIntent() != null) {
            // Defaults to 0L when the query has no movieId, which sends the page to the finish
            // branch below.
            movieId = ParameterUtils.getQueryParameter(getIntent().getData(), 0L, new String[]{"movieId"});
            // Starting position in the video list, 0 when absent, passed to the fragment.
            int index = ParameterUtils.getQueryParameter(getIntent().getData(), 0, new String[]{"index"});
            if (movieId > 0) {
                analyseClient = MovieServiceLoader.getService(this, IAnalyseClient.class);
                // Runs before the fragment is added, because onVideoChanged uses playerView and
                // suspend, which are assigned here.
                setUpPlayView();
                fragment = ExclusiveVideoFragment.getInstance(movieId, index);
                // commitAllowingStateLoss does not throw if the activity state has already been
                // saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
            } else {
                finish();
            }
        }
    }

    private void setStatusBarTranslucent() {
        // Changes nothing below API 19. On API 19 to 22 it uses the translucent status flag. From
        // API 23 the content is laid out under the status bar, which is drawn with a fully
        // transparent colour.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(0x00000000);
            } else
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void setUpPlayView() {
        playerView = (PlayerView) findViewById(R.id.video_player);
        // The layers and the full screen the page handles. The layout can't give them: the player's
        // attribute ids (video R) are not those of the built resources.
        playerView.setSuspendFactory(new SuspendFactoryImpl(), PlayerView.FLAG_CONTROLLER | PlayerView.FLAG_LOADING | PlayerView.FLAG_ERROR);
        playerView.addPlayerProcessor(new FullScreenProcessor(playerView, true));
        suspend = new SuspendLayer();
        playerView.setSuspendMiddleLayer(suspend);
        // Sends no events of its own. process returns true for the intents it handles, so they are
        // treated as consumed.
        playerView.addPlayerProcessor(new IPlayerProcessor() {
            @Override
            public Observable<PlayerEvent> sendEvents() {
                return null;
            }

            @Override
            public boolean process(PlayerView playerView, PlayerIntent intent) {
                // Both "next" and "video ended" move to the following video through the fragment,
                // so playback continues through the list.
                if (intent == PlayerIntent.Holder.NEXT || intent == PlayerIntent.Holder.ENDED) {
                    fragment.requestNext();
                    return true;
                } else if (intent == PlayerIntent.Holder.RETRY) {
                    requestRefresh();
                    return true;
                }
                return false;
            }
        });
        // AnalyzerProcessor passes player intents to this action, which logs only pause and play.
        playerView.addPlayerProcessor(new AnalyzerProcessor(new Action1<PlayerIntent>() {
            @Override
            public void call(PlayerIntent i) {
                if (i == PlayerIntent.Holder.PAUSE) {
                    analyseClient.logMge("b_q75g4dhe");
                } else if (i == PlayerIntent.Holder.PLAY) {
                    analyseClient.logMge("b_9e0ms9l9");
                }
            }
        }));

        // On each play-start event, records a play for the current video id and movie id. Nothing
        // is recorded before the first video is set.
        VideoPlayTimesUtils.subscriberStartEvent(playerView, new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent playerEvent) {
                if (mCurrentTrailer != null) {
                    VideoPlayTimesUtils.add(ExclusiveVideoActivity.this, new OnlineMovieRepository.PlayTimesExtP(mCurrentTrailer.id,movieId));
                }
            }
        });

        // Starts at a 16:9 height. handleFullScreen switches between this height and MATCH_PARENT
        // later.
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        if (params != null) {
            params.height = getVideoHeight();
            playerView.setLayoutParams(params);
        }
    }

    public void requestRefresh() {
        fragment.requestRefresh();
    }

    /**
     * Returns 9/16 of the shorter expected side, using width in portrait and height in landscape.
     * For example, a 1080-pixel-wide portrait screen gives 1080 * 9 / 16 = 607 after integer
     * division.
     */
    private int getVideoHeight() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return getResources().getDisplayMetrics().widthPixels * 9 / 16;
        } else {
            return getResources().getDisplayMetrics().heightPixels * 9 / 16;
        }
    }

    @Override
    public void onVideoChanged(ExclusiveVideo current, boolean autoPlay) {
        // Videos that are null or have an empty url are ignored, so the current video and title
        // stay as they were.
        if (current != null && !TextUtils.isEmpty(current.url)) {
            this.mCurrentTrailer = current;
            // The toolbar and title exist only after the suspend layer is inflated. When videoName
            // is empty, a fixed default title is shown.
            if (suspend.toolbar != null) {
                suspend.tvTitle.setText(TextUtils.isEmpty(current.videoName) ? "独家放送" : current.videoName);
            }
            // Passes autoPlay from the fragment into the VideoInfo. The player also receives
            // whether the device is on Wi-Fi.
            mCurrentVideoInfo = new VideoInfo(Uri.parse(current.url), current.videoName, autoPlay);
            playerView.playMediaSource(mCurrentVideoInfo, false, NetworkUtils.isWifi(this));
        }
    }

    @Override
    public String getCid() {
        return "c_bqn5nzzz";
    }


    @Override
    public void handleFullScreen(FullScreenProcessor processor, boolean fullscreen) {
        // Keeps the processor so that onBackPressed can hand the back press to it first.
        this.processor = processor;
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            if (params != null) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(params);
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams params = playerView.getLayoutParams();
            if (params != null) {
                params.height = getVideoHeight();
                playerView.setLayoutParams(params);
            }
        }
        // Hides the share item while in fullscreen and shows it again when leaving. It is null
        // until the toolbar menu is inflated.
        if (suspend.shareMenuItem != null) {
            suspend.shareMenuItem.setVisible(!fullscreen);
        }
    }

    @Override
    public void onBackPressed() {
        // If the fullscreen processor consumes back, for example to leave fullscreen, the activity
        // does not close.
        if (processor != null && processor.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only after a share. Losing focus pauses a playing video, and regaining focus
        // resumes it and clears the flag, so later focus changes are ignored.
        if (playerView == null || !showShareDialog)
            return;
        if (hasFocus) {
            playerView.resume();
            showShareDialog = false;
        } else if (playerView.getPlayWhenReady()) {
            playerView.pause();
        }
    }

    /**
     * The overlay layer the player inflates from layoutResId. Its fields stay null until
     * onViewInflated runs. Intents emitted on subject reach the player through sendIntents.
     */
    class SuspendLayer implements ISuspendLayer {
        private View endedLayer;
        private Toolbar toolbar;
        private MenuItem shareMenuItem;
        private TextView tvTitle;
        private PublishSubject<PlayerIntent> subject = PublishSubject.create();

        @Override
        public int layoutResId() {
            return R.layout.drarevel_online_exclusive_suspend;
        }

        @Override
        public void onViewInflated(PlayerView playerView, final View suspendLayer) {
            endedLayer = suspendLayer.findViewById(R.id.ended_layer);
            toolbar = (Toolbar) suspendLayer.findViewById(R.id.toolbar);
            // The toolbar is set up first, because tvTitle and shareMenuItem are assigned there.
            initialToolbar();
            initialEndedLayer();
        }

        @Override
        public Observable<PlayerIntent> sendIntents() {
            return subject;
        }

        private void initialToolbar() {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation goes through the activity's onBackPressed, so in fullscreen it
                    // exits fullscreen first.
                    onBackPressed();
                }
            });

            tvTitle = (TextView) toolbar.findViewById(R.id.title);
            toolbar.inflateMenu(R.menu.drarevel_online_menu_share);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.share) {
                        onShareClicked();
                        return true;
                    }
                    return false;
                }
            });
            shareMenuItem = toolbar.getMenu().findItem(R.id.share);
            // The toolbar follows the player controller, visible on CTRL_SHOW and gone on
            // CTRL_HIDE, and is updated on the main thread.
            playerView.getPlayerEvents()
                    .filter(new Func1<PlayerEvent, Boolean>() {
                        @Override
                        public Boolean call(PlayerEvent playerEvent) {
                            return playerEvent == PlayerEvent.Holder.CTRL_SHOW || playerEvent == PlayerEvent.Holder.CTRL_HIDE;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Utils.create(new Action1<PlayerEvent>() {
                        @Override
                        public void call(PlayerEvent playerEvent) {
                            toolbar.setVisibility(playerEvent == PlayerEvent.Holder.CTRL_SHOW ? View.VISIBLE : View.GONE);
                        }
                    }));
        }

        private void initialEndedLayer() {
            endedLayer.findViewById(R.id.play_repeat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The replay button asks the player to restart the current video.
                    subject.onNext(PlayerIntent.Holder.RESTART);
                }
            });
            playerView.getPlayerEvents()
                    .filter(new Func1<PlayerEvent, Boolean>() {
                        @Override
                        public Boolean call(PlayerEvent playerEvent) {
                            return playerEvent instanceof PlayStateEvent;
                        }
                    })
                    .cast(PlayStateEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Utils.create(new Action1<PlayStateEvent>() {
                        @Override
                        public void call(PlayStateEvent playStateEvent) {
                            // state 4: playback ended
                            boolean ended = (playStateEvent.state == 4) && !playStateEvent.hasNext;
                            // The overlay appears only when no next video exists. Otherwise ENDED
                            // leads to requestNext and the overlay stays hidden.
                            endedLayer.setVisibility(ended ? View.VISIBLE : View.GONE);
                        }
                    }));
        }
    }

    /**
     * Builds one ShareModel per channel id in the host's channel set, keyed by that id. Each model
     * gets the video image and a link built from movieId. When no video is loaded, a failure
     * snackbar is shown, and when the channel set is null, nothing happens.
     */
    private void onShareClicked() {
        if (mCurrentTrailer != null) {
            if (iShareBridge == null) {
                iShareBridge = MovieServiceLoader.getService(this, IShareBridge.class);
            }
            Set<Integer> hostAppSet = iShareBridge.getHostAppChannelSet();
            if (hostAppSet != null) {
                // 4 is only the initial capacity. Any number of channels can be appended.
                SparseArray<ShareModel> sparseArray = new SparseArray<>(4);
                for (Integer i : hostAppSet) {
                    ShareModel shareModel = new ShareModel();
                    shareModel.imgUrl = mCurrentTrailer.img;
                    shareModel.shareUrl = String.format("https://m.videoapp.example/vod/trailer?movieId=%d", movieId);
                    // Channels 1, 2 and 5 get a title of movie name plus video type, with the
                    // video name as content. Channel 3 gets only content that combines all three.
                    // Every other channel gets all three in the title.
                    switch (i) {
                        case 1:
                        case 2:
                            shareModel.title = String.format("《%s》%s", mCurrentTrailer.movieName, ExclusiveVideo.getVideoType(mCurrentTrailer.type));
                            shareModel.content = mCurrentTrailer.videoName;
                            break;
                        case 5:
                            shareModel.title = String.format("《%s》%s", mCurrentTrailer.movieName, ExclusiveVideo.getVideoType(mCurrentTrailer.type));
                            shareModel.content = mCurrentTrailer.videoName;
                            break;
                        case 3:
                            shareModel.content = String.format("《%s》%s | %s", mCurrentTrailer.movieName, ExclusiveVideo.getVideoType(mCurrentTrailer.type), mCurrentTrailer.videoName);
                            break;
                        default:
                            shareModel.title = String.format("《%s》%s | %s", mCurrentTrailer.movieName, ExclusiveVideo.getVideoType(mCurrentTrailer.type), mCurrentTrailer.videoName);
                            break;
                    }
                    sparseArray.append(i, shareModel);
                }
                iShareBridge.share(this, sparseArray);
                // Set after the share call so that the following focus loss pauses playback and
                // the return of focus resumes it.
                this.showShareDialog = true;
            }
        } else {
            SnackbarUtils.showMessage(this, "分享失败，请稍候或尝试刷新");
        }

    }
}
