/*
 * A screen that plays one video from a url carried in the launching intent and shows its info and
 * related videos below the player. The intent's query parameters fill videoId, userId and
 * videoUrl. Those fields feed the info request, the related-list request and playback, and both
 * the info response and a tapped related item overwrite them. Player intents for retry and restart
 * reload everything, and a custom ended layer is shown when playback ends. Full-screen changes,
 * share building and analytics reports of viewing time and progress all read the same shared
 * fields.
 */
package com.drarevel.android.presentation.pgc.page;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarevel.android.presentation.base.compat.MovieCompatActivity;
import com.drarevel.android.presentation.pgc.R;
import com.drarevel.android.presentation.pgc.api.ApiProxyPgc;
import com.drarevel.android.presentation.pgc.modle.PgcVideoData;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRelatedData;
import com.drarevel.android.presentation.pgc.modle.PgcVideoRelatedDataVO;
import com.drarevel.android.service.mge.IAnalyseClient;
import com.drarevel.android.service.share.IShareBridge;
import com.drarevel.android.service.share.ShareModel;
import com.drarevel.android.serviceloader.MovieServiceLoader;
import com.drarevel.android.video.FullScreenProcessor;
import com.drarevel.android.video.IPlayerProcessor;
import com.drarevel.android.video.PlayerView;
import com.drarevel.android.video.SuspendFactoryImpl;
import com.drarevel.android.video.Utils;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.utils.DimenUtils;
import com.drarevel.utils.NetworkUtils;
import com.drarevel.android.presentation.sharecard.utils.ParameterUtils;
import com.drarevel.utils.SnackbarUtils;

import java.net.URLDecoder;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PgcVideoActivity extends MovieCompatActivity implements FullScreenProcessor.FullScreenHandler {

    /**
     * Marker that is replaced with a single slash in the share icon url before sharing.
     */
    public static final String V1_FORMATTER = "/w.h/";
    /**
     * Player heights in dp, converted to pixels with dp2px.
     */
    private static final int HORIZONTAL_HEIGHT = 210;
    private static final int VERTICAL_HEIGHT = 450;
    private final String DATA_VIDEO_URL = "video_url";
    private final String DATA_VIDEO_UID = "userId";
    private final String DATA_VIDEO_ID = "videoId";
    /**
     * The "videoUrl" query parameter is read first, and "video_url" is the fallback when it is
     * empty.
     */
    private final String DATA_VIDEO_SOURCE = "videoUrl";
    private final String DATA_CHANNEL = "channel";
    private final String DATA_INDEX = "index";
    protected Toolbar toolbar;
    protected PlayerView playerView;
    private long videoId;
    private long userId;
    private String videoUrl;
    private PgcVideoHeader header;
    private ImageView back;
    private ImageView share;
    private FullScreenProcessor processor;
    private LinearLayout pgcInfo;
    private boolean isFullScreen = false;
    private View headerView;
    private boolean showShareDialog = false;
    /**
     * Starts true, so the first getVideoHeight call in setUpPlayView, made before playVideo, picks
     * the shorter height.
     */
    private boolean isPlayEnd = true;
    private boolean isEnd = false;
    private IAnalyseClient iAnalyseClient;
    // share channel ids, in the order handed to the share bridge
    private final int[] channel = new int[]{5, 4, 1, 2, 3, 6, 8, 7};
    private PgcVideoEndedLayer endedLayer;
    private int index;
    private ScrollView videoInfoSrc;
    private PgcVideoData pgcData;
    /**
     * Time of the last onResume or video switch, used by mgeVideo to decide whether the view
     * lasted over one second.
     */
    private long comeTime = 0L;
    /**
     * Counts RESTART intents; mgeVideo adds one full duration per restart to the reported percent
     * and treats any restart as finished.
     */
    private int playTimes = 0;

    /**
     * isDataValid must run first because it fills videoId, userId and videoUrl, which init,
     * getVideoInfo, getVideoRelateList and playVideo all read. setUpPlayView must run before the
     * requests and playVideo, because their results call into playerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iAnalyseClient = MovieServiceLoader.getService(this, IAnalyseClient.class);
        setContentView(R.layout.drarevel_pgc_fashion_activity);
        // Returns false only when the intent or its data uri is null, and then the page finishes
        // without building any views.
        if (isDataValid(getIntent())) {
            init();
            setUpPlayView();
            getVideoInfo();
            getVideoRelateList();
            playVideo();
        } else {
            finish();
        }
    }

    private void init() {
        videoInfoSrc = ((ScrollView) findViewById(R.id.video_info_scl));
        pgcInfo = (LinearLayout) findViewById(R.id.pgc_info_ll);
        back = (ImageView) findViewById(R.id.back);
        share = (ImageView) findViewById(R.id.share);
        // The header is built with the intent's videoId and added under pgcInfo; later info and
        // related-list results are pushed into it.
        headerView = LayoutInflater.from(this).inflate(R.layout.drarevel_pgc_related_info, null, false);
        header = new PgcVideoHeader(this, headerView, videoId, null);
        pgcInfo.addView(headerView);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareActionBarSelected();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Parse failures are only printed, so a uri with bad or missing parameters still counts as
     * valid. videoId and userId then keep the values they had, or the -1 fallback passed to
     * ParameterUtils.
     */
    private boolean isDataValid(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        Uri uri = intent.getData();
        String videoUrl = null;
        try {
            videoUrl = ParameterUtils.getQueryParameter(uri, null, DATA_VIDEO_SOURCE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            videoId = ParameterUtils.getQueryParameter(uri, -1L, DATA_VIDEO_ID);
            userId = ParameterUtils.getQueryParameter(uri, -1L, DATA_VIDEO_UID);
            // The chosen url is URL-decoded as UTF-8, so an encoded parameter becomes a plain url
            // before Uri.parse.
            this.videoUrl = URLDecoder.decode(TextUtils.isEmpty(videoUrl) ? ParameterUtils.getQueryParameter(uri, "", DATA_VIDEO_URL) : videoUrl, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void setUpPlayView() {
        playerView = (PlayerView) findViewById(R.id.video_player);
        // The layers and the full screen the page handles. The layout can't give them: the player's
        // attribute ids (video R) are not those of the built resources.
        playerView.setSuspendFactory(new SuspendFactoryImpl(), PlayerView.FLAG_CONTROLLER | PlayerView.FLAG_LOADING | PlayerView.FLAG_ERROR);
        playerView.addPlayerProcessor(new FullScreenProcessor(playerView, true));
        endedLayer = new PgcVideoEndedLayer();
        playerView.setSuspendMiddleLayer(endedLayer);
        // Intercepts end, retry and restart intents from the player; returning true marks an
        // intent as handled here, and false leaves any other intent to the remaining processors.
        playerView.addPlayerProcessor(new IPlayerProcessor() {
            @Override
            public boolean process(PlayerView view, PlayerIntent intent) {
                // On end the custom layer is shown and isPlayEnd is set, which getVideoHeight
                // reads for the portrait height.
                if (intent == PlayerIntent.Holder.ENDED) {
                    endedLayer.onVideoEnded();
                    isPlayEnd = true;
                    return true;
                } else if (intent == PlayerIntent.Holder.RETRY || intent == PlayerIntent.Holder.RESTART) {
                    isPlayEnd = false;
                    if (intent == PlayerIntent.Holder.RESTART) {
                        playTimes++;
                    }
                    getVideoInfo();
                    getVideoRelateList();
                    view.playMediaSource(Uri.parse(videoUrl), true, true);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public Observable<PlayerEvent> sendEvents() {
                return null;
            }
        });
        // Only controller show and hide events pass, on the main thread, so the back button can
        // follow controller visibility.
        playerView.getPlayerEvents()
            .filter(new Func1<PlayerEvent, Boolean>() {
                @Override
                public Boolean call(PlayerEvent event) {
                    return event == PlayerEvent.Holder.CTRL_SHOW || event == PlayerEvent.Holder.CTRL_HIDE;
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Utils.create(new Action1<PlayerEvent>() {
                @Override
                public void call(PlayerEvent event) {
                    onControlVisibleChanged(event == PlayerEvent.Holder.CTRL_SHOW);
                }
            }));
        // The height is set only when the player already has layout params.
        ViewGroup.LayoutParams lp = playerView.getLayoutParams();
        if (lp != null) {
            lp.height = getVideoHeight();
            playerView.setLayoutParams(lp);
        }
    }

    /**
     * The result is delivered on the main thread, where onNext updates the header and may call
     * playVideo.
     */
    public void getVideoInfo() {
        ApiProxyPgc.INSTANCE.getPgcVideoInfo(this, videoId, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<PgcVideoData>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                // The server's id and url replace the current ones, and playback restarts only when
                // the url differs. onError is ignored, so the old data and playback stay as they were.
                @Override
                public void onNext(PgcVideoData result) {
                    pgcData = result;
                    videoId = result.id;
                    boolean urlChanged = !TextUtils.equals(videoUrl, pgcData.url);
                    videoUrl = pgcData.url;
                    header.updateMovieInfo(result, result.movieId);
                    if (urlChanged) {
                        playVideo();
                    }
                }
            });
    }

    /**
     * An empty url is skipped and isPlayEnd stays unchanged. Otherwise the third argument passes
     * whether the device is on Wi-Fi.
     */
    public void playVideo() {
        if (!TextUtils.isEmpty(videoUrl)) {
            playerView.playMediaSource(Uri.parse(videoUrl), false, NetworkUtils.isWifi(this));
            isPlayEnd = false;
        }
    }

    /**
     * The click is logged before the pgcData check, so it is reported even when sharing cannot
     * proceed.
     */
    protected void onShareActionBarSelected() {
        IAnalyseClient.Mge m = new IAnalyseClient.MgeBuilder()
            .setCid("c_ww0o0qi8")
            .setBid("b_1ynhbq6e")
            .setEventType("click")
            .build();
        iAnalyseClient.advancedLogMge(m);
        // pgcData is set only by a successful info response; before that a failure message is
        // shown instead.
        if (null != pgcData) {
            IShareBridge shareBridge = MovieServiceLoader.getService(this, IShareBridge.class);
            String image = pgcData.shareIcon;
            if (image.contains(V1_FORMATTER)) {
                image = image.replace(V1_FORMATTER, "/");
            }
            String title = pgcData.shareTitle;
            String desc = pgcData.secondTitle;
            // One model per entry of channel, keyed by channel id, each carrying the same image,
            // page cid and, when present, the share url.
            SparseArray<ShareModel> shareModels = new SparseArray<>(channel.length);
            for (int i = 0; i < channel.length; i++) {
                ShareModel model = new ShareModel();
                model.imgUrl = image;
                model.cid = getCid();
                // The share url is parsed and rebuilt through Uri, and an empty one leaves
                // model.shareUrl unset.
                if(!TextUtils.isEmpty(pgcData.shareUrl)){
                    Uri uri = Uri.parse(pgcData.shareUrl).buildUpon().build();
                    model.shareUrl = uri.toString();
                }
                // Channel 3 gets an empty title with the share title as content. Channels 1, 2, 4,
                // 5 and 7 get title and second title. Channels 6 and 8 match no case and keep only
                // image, cid and url.
                switch (channel[i]) {
                    case 1:
                    case 2:
                        model.title = title;
                        model.content = desc;
                        break;
                    case 3:
                        model.title = "";
                        model.content = title;
                        break;
                    case 4:
                    case 5:
                    case 7:
                        model.title = title;
                        model.content = desc;
                        break;
                }
                shareModels.append(channel[i], model);
            }
            shareBridge.share(this, shareModels);
        } else {
            SnackbarUtils.showMessage(this, "分享失败，请稍候或尝试刷新");
        }

    }


    /**
     * Results go to the header on the main thread; onError passes null so the header receives a
     * value even on failure.
     */
    private void getVideoRelateList() {
        ApiProxyPgc.INSTANCE.getVideoRelated(this, videoId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<PgcVideoRelatedDataVO>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    header.updateRelateList(null);
                }

                @Override
                public void onNext(PgcVideoRelatedDataVO result) {
                    header.updateRelateList(result.pgcList);

                }
            });
    }

    /**
     * The back button is hidden only in full screen while the controller is hidden; any other
     * combination keeps it visible.
     */
    public void onControlVisibleChanged(boolean isControllerVisible) {
        back.setVisibility((!isControllerVisible && isFullScreen) ? View.GONE : View.VISIBLE);
    }

    /**
     * Portrait gives 450dp while playing and 210dp before playback or after it ends; landscape
     * always gives 210dp. For example, portrait with isPlayEnd false yields dp2px(450).
     */
    private int getVideoHeight() {
        int playerViewHeight;
        // 竖屏视频还没播放的时候
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isPlayEnd) {
                playerViewHeight = DimenUtils.dp2px(HORIZONTAL_HEIGHT);
            } else {
                playerViewHeight = DimenUtils.dp2px(VERTICAL_HEIGHT);
            }
        } else {
            playerViewHeight = DimenUtils.dp2px(HORIZONTAL_HEIGHT);
        }
        return playerViewHeight;
    }

    /**
     * Page id used as the cid of every share model.
     */
    @Override
    public String getCid() {
        return "c_movie_jiebyh3d";
    }

    /**
     * Acts only while showShareDialog is true. Losing focus then pauses playback if it is set to
     * play, and regaining focus resumes it and clears the flag.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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

    /**
     * The processor is kept so onBackPressed can pass back presses to it. isFullScreen is set last
     * and is read by onControlVisibleChanged.
     */
    @Override
    public void handleFullScreen(FullScreenProcessor processor, boolean fullscreen) {
        this.processor = processor;
        if (fullscreen) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            if (lp != null) {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                playerView.setLayoutParams(lp);
            }
            share.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup.LayoutParams lp = playerView.getLayoutParams();
            if (lp != null) {
                // Leaving full screen always restores 210dp, without going through getVideoHeight,
                // so orientation and isPlayEnd are not considered here.
                lp.height = DimenUtils.dp2px(HORIZONTAL_HEIGHT);
                playerView.setLayoutParams(lp);
            }
            share.setVisibility(View.VISIBLE);
        }
        isFullScreen = fullscreen;
    }

    /**
     * processor is null until the first full-screen change; after that the activity closes only
     * when the processor does not handle the press.
     */
    @Override
    public void onBackPressed() {
        if (processor != null && processor.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Restarts the viewing timer on each return to the page.
     */
    @Override
    protected void onResume() {
        super.onResume();

        comeTime =  System.currentTimeMillis();
    }

    /**
     * A non-forced report, so the view event is sent only if more than one second has passed since
     * comeTime.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mgeVideo(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // header is null when the intent had no data and the page finished at once.
        if (header != null) {
            header.release();
        }
    }


    /**
     * Sends up to two analytics events for the current videoId: a view event when more than one
     * second has passed since comeTime or force is set, and a progress event when playback is past
     * one second.
     */
    private void mgeVideo(boolean force) {
        Map<String, Object> val = new HashMap<>();
        val.put("id", videoId);
        if (System.currentTimeMillis() - comeTime > 1000 || force) {
            //时间戳大于1秒上报
            IAnalyseClient.Mge m = new IAnalyseClient.MgeBuilder()
                    .setCid("c_movie_jiebyh3d")
                    .setBid("b_c5o0hije")
                    .setEventType("view")
                    .setVal(val)
                    .build();
            iAnalyseClient.advancedLogMge(m);
        }

        if (playerView.getVideoPosition() > 1000) {
            NumberFormat numberformat = NumberFormat.getInstance();
            numberformat.setMaximumFractionDigits(2);
            long currentPosition = playerView.getVideoPosition();
            long endPosition = playerView.getVideoDuration();
            // Position plus one full duration per restart, as a percent of the duration. For
            // example, at 30000 of 60000 ms with playTimes 1, the result is (30000 + 60000) /
            // 60000 × 100 = 150, sent as "150%" with elapsed 30.
            double currentps = (currentPosition + playTimes * endPosition) * 1.0 / endPosition * 100;
            // finished is true past 90% of the duration or after any restart; for instance, 55000
            // of 60000 ms gives about 0.917, so the video counts as finished.
            boolean isfinal = (currentPosition * 1.0 / endPosition > 0.9) || (playTimes > 0);
            val.put("autoplay", NetworkUtils.isWifi(this));
            val.put("elapsed", currentPosition / 1000l);
            val.put("percent", numberformat.format(currentps) + "%");
            val.put("finished", isfinal);
            IAnalyseClient.Mge m = new IAnalyseClient.MgeBuilder()
                    .setCid("c_movie_jiebyh3d")
                    .setBid("b_movie_8cskscyn_mv")
                    .setVal(val)
                    .build();
            iAnalyseClient.advancedLogMge(m);
        }
    }


    /**
     * Called by a tapped related row. It logs the click, then the forced report runs while videoId
     * still holds the old video, so the old video's viewing is reported before the fields switch.
     */
    public void changeVideo(PgcVideoRelatedData pgcVideoRelatedData) {
        Map<String, Object> val = new HashMap<>();
        val.put("id", pgcVideoRelatedData.id);
        IAnalyseClient.Mge m = new IAnalyseClient.MgeBuilder()
                .setCid("c_movie_jiebyh3d")
                .setBid("b_movie_2z2qhpe9_mc")
                .setEventType("click")
                .setVal(val)
                .build();
        iAnalyseClient.advancedLogMge(m);
        mgeVideo(true);
        // The related item's id and url take effect at once, so playback starts before the info
        // request returns.
        videoId = pgcVideoRelatedData.id;
        videoUrl = pgcVideoRelatedData.url;
        playVideo();
        // Scrolls back to the top so the new video's info is visible. getVideoInfo restarts
        // playback only if the server's url differs.
        videoInfoSrc.scrollTo(0, 0);
        getVideoInfo();
        //刷新pgc 视频的数据
        comeTime = System.currentTimeMillis();
    }

}
