/*
 * Hosts a trailer playback page. It reads a movie id and, optionally, a video id, a title, a
 * subject type and a preview URL from the launching Uri. It then sets up the toolbar, the player
 * and a trailer list fragment, and finishes at once when no positive movie id is found. The list
 * fragment reports the chosen trailer through onTrailerChanged, which plays it and updates the
 * title and the ended layer. Player intents (next, ended, retry) go back to the fragment and the
 * ended layer, while player events drive monitoring, play counts and toolbar visibility.
 * Full-screen changes resize the player and hide the list, and the outgoing trailer's play time is
 * logged on a trailer change or on pause.
 */
package com.drarevel.android.presentation.trailer;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drarevel.android.domain.trailer.TrailerRepository;
import com.drarevel.android.domain.trailer.models.TrailerBean;
import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.service.environment.IEnvironment;
import com.drarevel.android.service.login.ILoginSession;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.monitor.IMonitor;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.FullScreenProcessor;
import com.drarevel.android.video.IPlayerProcessor;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.SuspendFactoryImpl;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.VideoInfo;
import com.drarevel.android.video.events.PlayErrorEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.utils.NetworkUtils;
import com.drarevel.utils.SnackbarUtils;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class MYTrailerActivity extends MovieCompatActivity
        implements TrailerChangedListener, FullScreenProcessor.FullScreenHandler {

    // 当前电影的id
    private long movieId;
    /**
     * Toolbar title: it starts as the name from the Uri and becomes "movieName tl" once a trailer
     * is chosen, and it is written to the text view whenever control visibility changes.
     */
    private String mTitle;
    private IEnvironment iEnvironment;
    private ILoginSession iLoginSession;
    private IShareBridge iShareBridge;
    private IMonitor monitor;
    private IAnalyseClient analyseClient;
    private VideoInfo mCurrentVideoInfo;

    // ActionBar
    protected Toolbar toolbar;
    private int subjectType;
    private int refer;
    protected PlayerView playerView;

    private TrailerBean mCurrentTrailer;
    private FullScreenProcessor processor;
    /**
     * Mirrors the last state passed to handleFullScreen; onControlVisibleChanged combines it with
     * control visibility to decide what to show.
     */
    private boolean isFullScreen = false;
    /**
     * Set once the share sheet is opened, so that the next focus loss pauses playback and the
     * focus return resumes it and clears the flag.
     */
    private boolean showShareDialog = false;
    private TextView mTitleTextView;
    private TrailerListFragment listFragment;
    private long firstVideoId;
    /**
     * Id of the trailer now in use; it is seeded from the Uri's videoId when that is nonzero and
     * replaced on each onTrailerChanged.
     */
    public long currentVideoId;
    /**
     * Optional URL from the Uri, played straight away in setUpPlayView before the list delivers
     * any trailer.
     */
    private String preVideoUrl;
    private VideoPlayEndedLayer endedLayer;
    private FrameLayout videoInfoContainer;
    /**
     * Path segment removed from cover URLs by replacing it with a single slash.
     */
    private static final String V1_FORMATTER = "/w.h/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        monitor = MovieServiceLoader.getService(this, IMonitor.class);
        analyseClient = MovieServiceLoader.getService(this, IAnalyseClient.class);
        iLoginSession = MovieServiceLoader.getService(this, ILoginSession.class);
        iEnvironment = MovieServiceLoader.getService(this, IEnvironment.class);
        setContentView(R.layout.drarevel_trailer_activity_trailer);
        // Without a positive movie id nothing is built and the page closes; the layout is set
        // first because every setup method looks up views in it.
        if (initial()) {
            setUpToolbar();
            setUpPlayView();
            setUpTrailerInfoView();
        } else {
            finish();
        }
    }

    /**
     * Each parameter accepts several alias keys, checked in order, and the first non-empty value
     * wins; numeric values fall back to their default when they are missing or unparsable. For
     * example, ?movieId=42&nm=Foo gives movieId 42, title Foo, refer -1 and subjectType 0. Returns
     * true only for a positive id, so a Uri-less intent or id=0 fails.
     */
    private boolean initial() {
        Uri data = getIntent().getData();
        if (data != null) {
            movieId = ParameterUtils.getQueryParameter(data, 0L, null, "id", "movieId");
            mTitle = ParameterUtils.getQueryParameter(data, "", "movieName", "name", "nm");
            firstVideoId = ParameterUtils.getQueryParameter(data, 0L, null, "videoId");
            refer = ParameterUtils.getQueryParameter(data, -1, null, "refer");
            subjectType = ParameterUtils.getQueryParameter(data, 0, null, "extra_subject_type", "subjectType");
            // The null default leaves preVideoUrl null when video_url is absent, and setUpPlayView
            // then skips the preview.
            preVideoUrl = ParameterUtils.getQueryParameter(data, null, "video_url");
            // Zero means no videoId was given, so currentVideoId keeps its existing value.
            if (firstVideoId != 0) {
                currentVideoId = firstVideoId;
            }
        }
        return movieId > 0;
    }

    private void setUpToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon goes through onBackPressed so that an active full-screen
                // processor can consume it first.
                onBackPressed();
            }
        });
        // The title view lives inside the toolbar, so hiding the toolbar hides the title too.
        mTitleTextView = toolbar.findViewById(R.id.title);
    }

    /**
     * Share channel keys in the order they are appended; each key gets its own title/content mix
     * in onShareActionBarSelected.
     */
    private final int[] channel = {5, 4, 1, 2, 3, 6, 8, 7};

    /**
     * Builds one ShareModel per channel key from the current trailer's shareInfo and hands the
     * whole set to the share bridge; with no trailer or no shareInfo it shows a snackbar instead.
     * The bridge is looked up on the first share and reused afterwards.
     */
    protected void onShareActionBarSelected() {
        if (this.mCurrentTrailer != null && this.mCurrentTrailer.shareInfo != null) {
            if (iShareBridge == null) {
                iShareBridge = MovieServiceLoader.getService(this, IShareBridge.class);
            }
            String cover = this.mCurrentTrailer.img;
            String img = cover.contains(V1_FORMATTER) ? cover.replace(V1_FORMATTER, "/") : cover;
            SparseArray<ShareModel> sharemodels = new SparseArray<>(channel.length);
            for (int i = 0; i < channel.length; i++) {
                ShareModel sharemodel = new ShareModel();
                sharemodel.imgUrl = mCurrentTrailer.shareInfo.img;
                sharemodel.cid = getCid();
                sharemodel.shareUrl = mCurrentTrailer.shareInfo.url;
                // Keys 1, 2 and 5 get both title and content, key 3 an empty title, and key 4 the
                // content as its title with empty content. Any other key (6, 7 and 8 here) gets
                // only the content, and its title is left unset.
                switch (channel[i]) {
                    case 1:
                    case 2:
                        sharemodel.title = mCurrentTrailer.shareInfo.title;
                        sharemodel.content = mCurrentTrailer.shareInfo.content;
                        break;
                    case 3:
                        sharemodel.title = "";
                        sharemodel.content = mCurrentTrailer.shareInfo.content;
                        break;
                    case 4:
                        sharemodel.title = mCurrentTrailer.shareInfo.content;
                        sharemodel.content = "";
                        break;
                    case 5:
                        sharemodel.title = mCurrentTrailer.shareInfo.title;
                        sharemodel.content = mCurrentTrailer.shareInfo.content;
                        break;
                    default:
                        sharemodel.content = mCurrentTrailer.shareInfo.content;
                        break;
                }
                // The SparseArray is keyed by the channel value, not by the loop index.
                sharemodels.append(channel[i], sharemodel);
            }
            iShareBridge.share(this, sharemodels);
            // Tells onWindowFocusChanged to pause playback while the share UI holds focus.
            showShareDialog = true;
        } else {
            SnackbarUtils.showMessage(this, "分享失败，请稍候或尝试刷新");
        }
    }

    /**
     * Builds a single share model from the current trailer: the title and content wrap movieName
     * in 《》, the content adds tl, and the URL embeds the trailer id. The image is the cover with
     * "/w.h/" collapsed, so ".../w.h/a.jpg" becomes ".../a.jpg". Returns null before any trailer
     * is chosen.
     */
    protected ShareModel getShareModel() {
        ShareModel shareModel = null;
        if (mCurrentTrailer != null) {
            String cover = mCurrentTrailer.img;
            String img = cover.contains(V1_FORMATTER) ? cover.replace(V1_FORMATTER, "/") : cover;
            shareModel = new ShareModel();
            shareModel.title = String.format("《%s》预告片", mCurrentTrailer.movieName);
            shareModel.content = String.format("《%s》%s", mCurrentTrailer.movieName, mCurrentTrailer.tl);
            shareModel.imgUrl = img;
            shareModel.shareUrl = String.format("http://m.trailers.example/prevue/%d?_v_=6", mCurrentTrailer.id);
        }
        return shareModel;
    }

    private void setUpPlayView() {
        // Created before the player lookup so that it can be installed as the middle suspend layer
        // below.
        endedLayer = new VideoPlayEndedLayer(this, movieId);
        playerView = findViewById(R.id.video_player);
        // The layers and the full screen the page handles. The layout can't give them: the player's
        // attribute ids (video R) are not those of the built resources.
        playerView.setSuspendFactory(new SuspendFactoryImpl(), PlayerView.FLAG_CONTROLLER | PlayerView.FLAG_LOADING | PlayerView.FLAG_ERROR);
        playerView.addPlayerProcessor(new FullScreenProcessor(playerView, true));
        playerView.setSuspendMiddleLayer(endedLayer);
        // Maps player intents onto page actions: NEXT asks the list for the next trailer, ENDED
        // shows the ended layer and RETRY reloads the list. Returning true marks the intent
        // handled; any other intent returns false.
        playerView.addPlayerProcessor(new IPlayerProcessor() {
            @Override
            public boolean process(PlayerView playerView, PlayerIntent intent) {
                if (intent == PlayerIntent.Holder.NEXT) {
                    listFragment.requestNext();
                    return true;
                } else if (intent == PlayerIntent.Holder.ENDED) {
                    endedLayer.onVideoEnded();
                    return true;
                } else if (intent == PlayerIntent.Holder.RETRY) {
                    requestRefresh();
                    return true;
                }
                return false;
            }

            @Override
            public Observable<PlayerEvent> sendEvents() {
                // This processor emits no events of its own.
                return null;
            }
        });

        // Each start event adds one play count for the current trailer and movie. A start before
        // any trailer is chosen, such as the preVideoUrl preview, is skipped because
        // mCurrentTrailer is still null.
        VideoPlayTimesUtils.subscriberStartEvent(playerView, new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent playerEvent) {
                if (mCurrentTrailer != null) {
                    VideoPlayTimesUtils.add(MYTrailerActivity.this, new TrailerRepository.PlayTimesExtP(mCurrentTrailer.id, movieId));
                }
            }
        });

        // Sends a monitor record for every player event, labelled "fail" for play errors,
        // "success" for START and left unlabelled otherwise; nothing is sent when the monitor
        // service is absent.
        playerView.getPlayerEvents().subscribe(Utils.create(new Action1<PlayerEvent>() {
            @Override
            public void call(PlayerEvent event) {
                IMonitor.MonitorData data = new IMonitor.MonitorData();
                data.identifier = MYTrailerActivity.class.getSimpleName();
                if (event instanceof PlayErrorEvent) {
                    data.monitorLabel = "fail";
                } else if (event == PlayerEvent.Holder.START) {
                    data.monitorLabel = "success";
                }
                if (monitor != null) {
                    monitor.monitor(data);
                }
            }
        }));
        // Lets only control show/hide events through and moves them to the main thread, because
        // the handler changes views.
        playerView.getPlayerEvents().filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent event) {
                return event == PlayerEvent.Holder.CTRL_SHOW || event == PlayerEvent.Holder.CTRL_HIDE;
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent playerEvent) {
                        onControlVisibleChanged(playerEvent == PlayerEvent.Holder.CTRL_SHOW);
                    }
                }));
        // Sizes the player to a 16:9 box before anything plays.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = getVideoHeight();
            playerView.setLayoutParams(layoutParams);
        }
        if (!TextUtils.isEmpty(preVideoUrl)) {
            // Plays the preview URL before the list loads, passing the current Wi-Fi state.
            playerView.playMediaSource(Uri.parse(preVideoUrl), false, NetworkUtils.isWifi(this));
        }
    }

    public void requestRefresh() {
        listFragment.requestRefresh();
    }

    /**
     * The title shows while controls show or in full screen, and the toolbar hides only in full
     * screen with the controls hidden. In full screen with the controls hidden, the title is
     * VISIBLE but its toolbar is GONE, so nothing shows. With the controls hidden outside full
     * screen, the toolbar stays and the title is GONE.
     */
    public void onControlVisibleChanged(boolean isShow) {
        mTitleTextView.setText(mTitle);
        mTitleTextView.setVisibility(isShow || isFullScreen ? View.VISIBLE : View.GONE);
        toolbar.setVisibility(isShow || !isFullScreen ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes the 16:9 height from the screen width in portrait and from the screen height in
     * landscape. For example, a 1080 px wide portrait screen gives 1080*9/16 = 607 with integer
     * division.
     */
    private int getVideoHeight() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return getResources().getDisplayMetrics().widthPixels * 9 / 16;
        } else {
            return getResources().getDisplayMetrics().heightPixels * 9 / 16;
        }
    }

    private void setUpTrailerInfoView() {
        videoInfoContainer = findViewById(R.id.video_info_container);
        listFragment = TrailerListFragment.getInstance(new TrailerRepository.MovieTrailerExtP(movieId, firstVideoId, subjectType));
        // The list is built from the movie id, the first video id and the subject type;
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_info_container, listFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onTrailerChanged(TrailerBean trailerBean, boolean isMovie) {
        // Null trailers and trailers without a URL are ignored.
        if (trailerBean == null || TextUtils.isEmpty(trailerBean.url)) {
            return;
        }
        // Logs the outgoing trailer's play time only when the URL actually changes; picking the
        // same URL again skips the log but still calls playMediaSource.
        if (mCurrentTrailer != null && !mCurrentTrailer.url.equals(trailerBean.url)) {
            statisticPlayTime();
        }
        mCurrentTrailer = trailerBean;
        currentVideoId = mCurrentTrailer.id;
        mTitle = trailerBean.movieName + " " + trailerBean.tl;
        mCurrentVideoInfo = new VideoInfo(Uri.parse(trailerBean.url), trailerBean.tl, isMovie);
        playerView.playMediaSource(mCurrentVideoInfo, false, NetworkUtils.isWifi(this));
        endedLayer.updateMovieVideo(trailerBean);
    }

    /**
     * Logs only when the player's current video is the current trailer's URL, so an empty player
     * or a different video is not attributed to it. The position is divided from milliseconds into
     * whole seconds, so 65400 is logged as 65.
     */
    private void statisticPlayTime() {
        if (mCurrentTrailer != null && playerView.getCurrentVideoInfo() != VideoInfo.Holder.EMPTY && mCurrentTrailer.url.equals(playerView.getCurrentVideoInfo().uri.toString())) {
            Map<String, Object> vals = new HashMap<>();
            vals.put("user_id", iLoginSession.getUserId());
            vals.put("video_id", mCurrentTrailer.id);
            vals.put("channel_id", iEnvironment.getChannelId());
            vals.put("video_time", mCurrentTrailer.tm);
            vals.put("video_playtime", playerView.getVideoPosition() / 1000);
            analyseClient.logMge("b_movie_dfbhddyt_mc", vals);
        }
    }

    @Override
    protected void onPause() {
        // Every pause records the current trailer's position, so leaving the page logs the
        // session.
        statisticPlayTime();
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only while the share flag is set. Losing focus pauses a video that is playing, and
        // regaining focus resumes it and clears the flag, so ordinary focus changes leave playback
        // alone.
        if (playerView != null && showShareDialog) {
            if (hasFocus) {
                playerView.resume();
                showShareDialog = false;
            } else {
                if (playerView.getPlayWhenReady()) {
                    playerView.pause();
                }
            }
        }
    }

    @Override
    public void handleFullScreen(FullScreenProcessor processor, boolean fullScreen) {
        // Kept so that onBackPressed can hand Back to this processor first.
        this.processor = processor;
        // Full screen hides the status bar, makes the player fill its parent and sets the list
        // INVISIBLE, so the list keeps its layout space. Leaving full screen restores the 16:9
        // height and shows the list again.
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutparams = playerView.getLayoutParams();
            if (layoutparams != null) {
                layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(layoutparams);
            }
            videoInfoContainer.setVisibility(View.INVISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams layoutparams = playerView.getLayoutParams();
            if (layoutparams != null) {
                layoutparams.height = getVideoHeight();
                playerView.setLayoutParams(layoutparams);
            }
            videoInfoContainer.setVisibility(View.VISIBLE);
        }
        listFragment.handleFullScreen(fullScreen);
        // Updated last, so onControlVisibleChanged sees the new mode only on later control events.
        isFullScreen = fullScreen;
    }

    @Override
    public void onBackPressed() {
        // If the full-screen processor consumes Back, the activity stays open.
        if (processor != null && processor.onBackPressed()) return;
        super.onBackPressed();
    }

    public void getVideoViewLocalVisibleRect(Rect rect) {
        // Fills rect with the player's visible area in screen (global) coordinates.
        playerView.getGlobalVisibleRect(rect);
    }

    @Override
    public String getCid() {
        // Fixed page identifier, also placed on every share model.
        return "c_yq5np6g4";
    }
}
