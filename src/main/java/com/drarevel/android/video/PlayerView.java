/*
 * Hosts a shared video player inside a FrameLayout: a TextureView for frames, a subtitle view, a
 * shutter cover and optional overlay layers inflated from ViewStubs. Play and pause follow
 * visibility, which is true only when the view is shown, attached to a window and its headless
 * FragmentObservable reports the host as visible. Overlay layers send PlayerIntent values through
 * processPlayerIntent to the registered processors, newest first, until one consumes the intent.
 * Processor events, state changes and errors are all pushed into outPublishSubject, which
 * getPlayerEvents exposes. The package-private hooks attach and detach the texture view and player
 * listeners when a SimpleExoPlayer is bound or taken away, and all player commands go through the
 * PlayerProvider instance.
 */
package com.drarevel.android.video;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.drarevel.android.video.events.PlayErrorEvent;
import com.drarevel.android.video.events.PlayStateEvent;
import com.drarevel.android.video.events.PlayerEvent;
import com.drarevel.android.video.intents.PlayerIntent;
import com.drarevel.android.video.intents.ResponseCodeError;
import com.drarevel.android.video.layers.ISuspendLayer;
import com.drarevel.android.videoplayer.AspectRatioFrameLayout;
import com.drarevel.android.videoplayer.SubtitleView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * Registered with its FragmentObservable in the constructor, so onStateChanged receives the host's
 * lifecycle events.
 */
public final class PlayerView extends FrameLayout implements FragmentObservable.LifeCycleObserver {

    /**
     * Used when the controller layer is created, unless the ctrl_timeout attribute overrides it.
     */
    public static final int DEFAULT_BOTTOM_CTRL_TIMEOUT_MS = 3000;
    /**
     * The FLAG_ values are single bits combined in the layers attribute or the setSuspendFactory
     * argument; for example FLAG_LOADING | FLAG_ERROR = 1 | 4 = 5 inflates only the loading and
     * error layers.
     */
    public static final int FLAG_LOADING = 1;
    public static final int FLAG_PAUSE = 1 << 1;
    public static final int FLAG_ERROR = 1 << 2;
    public static final int FLAG_CELLULAR = 1 << 3;
    public static final int FLAG_CONTROLLER = 1 << 4;
    /**
     * Tag under which the headless lifecycle fragment is looked up and added, so all PlayerViews
     * in one Activity share a single instance.
     */
    private static final String FRAGMENT_TAG = "com.drarevel.android.com.drarevel.android.video";

    /**
     * A fragment added with commitAllowingStateLoss cannot be found by tag until the transaction
     * runs, so this map lets another PlayerView built in the same pass reuse the pending instance;
     * weak keys let the manager be collected.
     */
    private static WeakHashMap<FragmentManager, FragmentObservable> pendingFragmentObservers;
    private final ViewGroup.LayoutParams surfaceViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private final AspectRatioFrameLayout contentFrame;
    /**
     * Created in code rather than inflated, and placed into contentFrame only when a player is
     * bound.
     */
    private final TextureView surfaceView;
    private final SubtitleView subtitleView;

    private final ComponentListener componentListener;
    /**
     * Single stream behind getPlayerEvents; values pushed into outBehaviorSubject are forwarded
     * here by the subscription made in the constructor.
     */
    private final PublishSubject<PlayerEvent> outPublishSubject;
    private final BehaviorSubject<PlayerEvent> outBehaviorSubject;
    /**
     * Kept newest first, because addPlayerProcessor inserts at index 0.
     */
    private final List<IPlayerProcessor> processors;

    private View shutterVew;
    //网络变化监听
    private BroadcastReceiver netWorkReceiver;
    private FragmentObservable mFragmentObservable;

    private PlayerProvider playerProxy;
    private SurfaceTexture surfaceTextureTmp;
    private boolean useCellularAlert = false;
    /**
     * Set when a play request or a binding had to be skipped while hidden; it is replayed the next
     * time the view becomes visible.
     */
    private boolean needReBindPlayer = false;
    private boolean sensible;
    /**
     * Last playback state seen, compared with new states so the shutter is hidden only on a change
     * to STATE_READY.
     */
    private int mSavedPlaybackState;
    private float audioVolume = 1f;
    private int ctrlTimeoutMs = DEFAULT_BOTTOM_CTRL_TIMEOUT_MS;
    private boolean hasPlayer = false;
    private boolean isLayerInit = false;
    private VideoInfo mCurrentVideoInfo = VideoInfo.Holder.EMPTY;
    private boolean isCellular = false;
    /**
     * Marks a pause caused by the cellular alert, so setIsCellular(false) knows it may resume.
     */
    private boolean isPausedByCellular = false;
    /**
     * Requested play state; it is kept while the view is hidden so playback can continue once
     * visible.
     */
    private boolean playWhenReady = false;
    private boolean mCurrentVisible = false;
    /**
     * Visibility reported by lifecycle events only; mCurrentVisible combines it with attachment
     * and isShown.
     */
    private boolean fragmentVisible = false;
    /**
     * Guards onVisibilityChanged, which the superclass constructor can trigger before the fields
     * used by the visibility check are set.
     */
    private boolean isInitialed = false;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor no player or subjects are created, but every final field must still
        // be assigned before returning.
        if (isInEditMode()) {
            contentFrame = null;
            surfaceView = null;
            subtitleView = null;
            componentListener = null;
            outPublishSubject = null;
            outBehaviorSubject = null;
            processors = null;
            netWorkReceiver = null;
            return;
        }
        outPublishSubject = PublishSubject.create();
        outBehaviorSubject = BehaviorSubject.create();
        // Connects the behavior subject to the publish subject, so both feed the same outgoing
        // event stream.
        outBehaviorSubject.asObservable().subscribe(outPublishSubject);
        playerProxy = PlayerProvider.getInstance(context);
        processors = new ArrayList<IPlayerProcessor>(10);
        int resizeMode = 0;
        int surfaceGravity = Gravity.CENTER;
        boolean useDefaultFullscreen = false;
        int layers = 0;
        // Without attributes the defaults stay in place, and sensible stays false because the
        // field is never set.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                    R.styleable.drarevel_video_VideoPlayerView, 0, 0);
            try {
                audioVolume = a.getFloat(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_volume, audioVolume);
                sensible = a.getBoolean(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_orientation_sensible, true);
                ctrlTimeoutMs = a.getInt(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_ctrl_timeout, ctrlTimeoutMs);
                resizeMode = a.getInt(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_resize_mode, 0);
                surfaceGravity = a.getInt(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_surface_gravity, Gravity.CENTER);
                useDefaultFullscreen = a.getBoolean(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_use_default_fullscreen, false);
                layers = a.getInt(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_layers, 0);
                useCellularAlert = a.getBoolean(R.styleable.drarevel_video_VideoPlayerView_drarevel_video_cellular_alert, useCellularAlert);

            } finally {
                a.recycle();
            }
        }
        // The inner layout supplies the shutter, the aspect-ratio frame, the subtitle view and the
        // ViewStubs that the layer methods inflate.
        LayoutInflater.from(context).inflate(R.layout.drarevel_video_player_inner, this, true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        shutterVew = findViewById(R.id.movie_video_shutter);
        contentFrame = findViewById(R.id.movie_video_frame);
        componentListener = new ComponentListener();
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
            FrameLayout.LayoutParams layoutParams = (LayoutParams) contentFrame.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.gravity = surfaceGravity;
            }
        }
        surfaceView = new TextureView(context);
        subtitleView = findViewById(R.id.movie_video_subtitles);
        if (subtitleView != null) {
            subtitleView.setUserDefaultStyle();
            subtitleView.setUserDefaultTextSize();
        }
        // Lifecycle events arrive only after this registration; onStateChanged then drives
        // visibility and the network receiver.
        mFragmentObservable = bindFragmentObservable(context);
        mFragmentObservable.addLifeCycleObserver(this);
        // Any positive layer mask builds the default layers here, which marks layers as
        // initialised so a later setSuspendFactory returns false.
        if (layers > 0) {
            initLayer(new SuspendFactoryImpl(), layers);
        }
        // Because each processor is inserted at the front, InnerProcessor added last is asked
        // first, then NetWorkProcessor, then FullScreenProcessor.
        if (useDefaultFullscreen) {
            addPlayerProcessor(new FullScreenProcessor(this, sensible));
        }
        if (useCellularAlert) {
            addPlayerProcessor(new NetWorkProcessor());
        }
        addPlayerProcessor(new InnerProcessor());
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        isInitialed = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment changes feed the same visibility check, because isAttachedToWindow is part of
        // the condition.
        resumeOrPauseByViewVisibility();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        resumeOrPauseByViewVisibility();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Skipped during construction, when the subjects and fields the check uses may not be
        // ready yet.
        if (isInitialed) {
            resumeOrPauseByViewVisibility();
        }
    }

    public boolean isPlayerVisible() {
        return mCurrentVisible;
    }

    public FragmentObservable getFragmentObservable() {
        return mFragmentObservable;
    }

    /**
     * Looks up the shared fragment by tag, then in the pending map, and only then creates and adds
     * a new one. A context that is not an Activity gets a standalone FragmentObservable that is
     * not added to any FragmentManager here.
     */
    private FragmentObservable bindFragmentObservable(Context context) {
        FragmentObservable fragmentObservable = null;
        if (context instanceof Activity) {
            final FragmentManager fm = ((Activity) context).getFragmentManager();
            fragmentObservable = (FragmentObservable) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragmentObservable == null) {
                fragmentObservable = pendingFragmentObservers != null ? pendingFragmentObservers.get(fm) : null;
                if (fragmentObservable == null) {
                    fragmentObservable = new FragmentObservable();
                    if (pendingFragmentObservers == null) {
                        pendingFragmentObservers = new WeakHashMap<>();
                    }
                    pendingFragmentObservers.put(fm, fragmentObservable);
                    fm.beginTransaction().add(fragmentObservable, FRAGMENT_TAG).commitAllowingStateLoss();
                    // By the time this posted runnable runs, the queued transaction has normally
                    // executed and the fragment can be found by tag, so the pending entry is
                    // dropped.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (pendingFragmentObservers != null && pendingFragmentObservers.containsKey(fm)) {
                                pendingFragmentObservers.remove(fm);
                            }
                        }
                    });
                }
            }
        }
        if (fragmentObservable == null) {
            fragmentObservable = new FragmentObservable();
        }
        return fragmentObservable;
    }

    /**
     * Moving to cellular after the alert timeout pauses only active playback and marks it; leaving
     * cellular resumes only a pause that was caused by cellular.
     */
    public void setIsCellular(boolean isCellular) {
        this.isCellular = isCellular;
        if (isCellular && isCellularAlertTimeOut()) {
            if (playWhenReady) {
                pause();
                isPausedByCellular = true;
            }
        } else if (isPausedByCellular && !isCellular) {
            resume();
        }
    }

    public boolean isCellularAlertTimeOut() {
        return playerProxy.isCellularAlertTimeOut();
    }

    public void updateCellularAlertEnsureTime() {
        playerProxy.updateCellularAlertTime();
    }

    /**
     * Registers at most one receiver and only when the cellular alert is enabled; every
     * connectivity broadcast becomes a NETWORK intent for the processors.
     */
    private void registerNetworkReceiver() {
        if (useCellularAlert && netWorkReceiver == null) {
            netWorkReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    processPlayerIntent(PlayerIntent.Holder.NETWORK);
                }
            };
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(netWorkReceiver, intentFilter);
        }
    }

    private void unregisterNetworkReceiver() {
        if (netWorkReceiver != null) {
            getContext().unregisterReceiver(netWorkReceiver);
        }
    }

    /**
     * Each set bit inflates its stub in the order controller, loading, pause, error, cellular; the
     * flag is set even if the factory returns null layers.
     */
    private void initLayer(ISuspendFactory factory, int layers) {
        if ((layers & FLAG_CONTROLLER) == FLAG_CONTROLLER) {
            this.setSuspendLayer(R.id.movie_video_layer_ctrl, factory.createCtrlLayer(ctrlTimeoutMs));
        }
        if ((layers & FLAG_LOADING) == FLAG_LOADING) {
            this.setSuspendLayer(R.id.movie_video_layer_loading, factory.createLoadingLayer());
        }
        if ((layers & FLAG_PAUSE) == FLAG_PAUSE) {
            this.setSuspendLayer(R.id.movie_video_layer_pause, factory.createPauseLayer());
        }
        if ((layers & FLAG_ERROR) == FLAG_ERROR) {
            this.setSuspendLayer(R.id.movie_video_layer_error, factory.createErrorLayer());
        }
        if ((layers & FLAG_CELLULAR) == FLAG_CELLULAR) {
            this.setSuspendLayer(R.id.movie_video_layer_cellular, factory.createCellularLayer());
        }
        isLayerInit = true;
    }

    /**
     * Inflation happens only while the id still resolves to a ViewStub. After inflate the stub
     * leaves the hierarchy, so a second call for the same id normally has no effect, and a null
     * layer is ignored.
     */
    private void setSuspendLayer(int layerId, ISuspendLayer layer) {
        if (layer == null) {
            return;
        }
        View layerStub = findViewById(layerId);
        if (layerStub != null && layerStub instanceof ViewStub) {
            ViewStub stub = (ViewStub) layerStub;
            stub.setLayoutResource(layer.layoutResId());

            View view = stub.inflate();
            layer.onViewInflated(this, view);
            Observable<PlayerIntent> intentStream = layer.sendIntents();
            if (intentStream != null) {
                // Intents are delivered on the main thread, because the processors receive this
                // view and may touch the UI.
                intentStream.observeOn(AndroidSchedulers.mainThread()).subscribe(Utils.create(new Action1<PlayerIntent>() {
                    @Override
                    public void call(PlayerIntent playerIntent) {
                        PlayerView.this.processPlayerIntent(playerIntent);
                    }
                }));
            }
        }
    }

    /**
     * Returns true only when no layers exist yet and the factory and mask are usable; otherwise
     * nothing changes.
     */
    public boolean setSuspendFactory(ISuspendFactory factory, int layers) {
        if (!isLayerInit && factory != null && layers > 0) {
            initLayer(factory, layers);
            return true;
        }
        return false;
    }

    public void setSuspendMiddleLayer(ISuspendLayer layer) {
        setSuspendLayer(R.id.movie_video_suspend_middle, layer);
    }

    public void setSuspendTopLayer(ISuspendLayer layer) {
        setSuspendLayer(R.id.movie_video_layer_top, layer);
    }

    public void setControllerLayer(ISuspendLayer layer) {
        setSuspendLayer(R.id.movie_video_layer_ctrl, layer);
    }

    /**
     * Chain of responsibility: the first processor that returns true stops the loop, and a null
     * intent reaches none of them.
     */
    private void processPlayerIntent(PlayerIntent playerIntent) {
        if (playerIntent == null) {
            return;
        }
        for (IPlayerProcessor processor : processors) {
            if (processor.process(this, playerIntent)) {
                break;
            }
        }

    }

    /**
     * The processor's events are relayed to subscribers on the main thread. Inserting at index 0
     * gives the latest processor first say over every intent.
     */
    public PlayerView addPlayerProcessor(IPlayerProcessor playerProcessor) {
        if (playerProcessor != null) {
            Observable<PlayerEvent> outEventStream = playerProcessor.sendEvents();
            if (outEventStream != null) {
                outEventStream.observeOn(AndroidSchedulers.mainThread()).subscribe(Utils.create(new Action1<PlayerEvent>() {
                    @Override
                    public void call(PlayerEvent playerEvent) {
                        outPublishSubject.onNext(playerEvent);
                    }
                }));
            }
            processors.add(0, playerProcessor);
        }
        return this;
    }

    /**
     * Reassigned only when different, so repeated bindings keep the same listener.
     */
    void setSurfaceTextureListener(PlayerProvider.TextureListener listener) {
        if (surfaceView != null && surfaceView.getSurfaceTextureListener() != listener) {
            surfaceView.setSurfaceTextureListener(listener);
        }
    }

    /**
     * When the provider allows reuse, shows the SurfaceTexture it holds in this TextureView. The
     * identity check keeps the calls from every draw pass cheap, and the temporary field is
     * cleared so no reference is kept.
     */
    private void setSurfaceTexture() {
        if (PlayerProvider.canReuseSurfaceView()) {
            surfaceTextureTmp = playerProxy.getSurfaceTexture();

            if (surfaceView != null && surfaceTextureTmp != null) {
                SurfaceTexture surfaceTexture = surfaceView.getSurfaceTexture();
                if (surfaceTexture != surfaceTextureTmp) {
                    surfaceView.setSurfaceTexture(surfaceTextureTmp);
                }
            }
            surfaceTextureTmp = null;
        }
    }

    /**
     * Index 0 places the video beneath any other children of contentFrame; the parent check
     * prevents a second add.
     */
    private void addTextureView() {
        if (contentFrame != null && surfaceView != null && surfaceView.getParent() != contentFrame) {
            setSurfaceTexture();
            contentFrame.addView(surfaceView, 0, surfaceViewParams);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        setSurfaceTexture();
        super.dispatchDraw(canvas);
    }

    /**
     * Hides the shutter only when the state changed to READY since it was last saved; for example,
     * a saved state of STATE_BUFFERING and a player now in STATE_READY hides it, while READY
     * followed by READY does not.
     */
    void setPlayer(SimpleExoPlayer player) {
        if (player != null) {
            addTextureView();
            int mCurrentPlaybackState = mSavedPlaybackState;
            mSavedPlaybackState = player.getPlaybackState();
            if (mCurrentPlaybackState != mSavedPlaybackState && mSavedPlaybackState == Player.STATE_READY) {
                Log.v("video_debug", "updateShutter5:false");
                updateShutter(false);
            }
            player.setVolume(audioVolume);
            player.addTextOutput(componentListener);
            player.addListener(componentListener);
            hasPlayer = true;
        }
    }


    /**
     * Does nothing unless a player is bound. It sets needReBindPlayer so the next visible
     * transition plays the current video again.
     */
    void removeSurfaceViewByPlayer(SimpleExoPlayer player) {
        if (hasPlayer) {
            contentFrame.removeView(surfaceView);
            needReBindPlayer = true;
            if (player != null) {
                if (!PlayerProvider.canReuseSurfaceView()) {
                    player.clearVideoSurface();
                }
                player.removeListener(componentListener);
                player.removeTextOutput(componentListener);
                //turn off the stream when contentFrame is not shown
                player.setPlayWhenReady(false);
            }
            hasPlayer = false;
        }
    }

    /**
     * Acts only on a change of the combined visibility, and announces each change. Hiding calls
     * pause, which clears playWhenReady, so the flag is set back to true and becoming visible
     * again resumes. Showing with a pending rebind replays playMediaSource with the current
     * VideoInfo instead of just resuming.
     */
    private void resumeOrPauseByViewVisibility() {
        boolean changedVisible;
        boolean isBasicCondition = isShown() && ViewCompat.isAttachedToWindow(PlayerView.this);
        changedVisible = isBasicCondition && fragmentVisible;
        if (changedVisible == mCurrentVisible) {
            return;
        }
        mCurrentVisible = changedVisible;
        outPublishSubject.onNext(PlayerEvent.Holder.PLAYER_VISIBLE_CHANGED);

        if (!mCurrentVisible) {
            // not visible
            if (playWhenReady) {
                pause();
                playWhenReady = true;
            }
        } else {
            // visible to true
            if (needReBindPlayer) {
                // mCurrentVisible is already true here, so this call binds immediately instead of
                // deferring again.
                playMediaSource(mCurrentVideoInfo, false, playWhenReady);
                needReBindPlayer = false;
            } else {
                if (playWhenReady) {
                    resume();
                }
            }
        }
    }


    public void playMediaSource(Uri uri, boolean needToReset, boolean playWhenReady) {
        if (uri == null) {
            return;
        }
        playMediaSource(new VideoInfo(uri), needToReset, playWhenReady);
    }

    /**
     * A null or EMPTY info is ignored. While hidden, only the info and the play request are
     * remembered, and VIDEO_CHANGED is emitted only when the source is actually handed to the
     * provider.
     */
    public void playMediaSource(VideoInfo videoInfo, boolean needToReset, boolean playWhenReady) {
        if (videoInfo == null || videoInfo == VideoInfo.Holder.EMPTY) {
            return;
        }
        this.mCurrentVideoInfo = videoInfo;
        if (!mCurrentVisible) {
            needReBindPlayer = true;
            this.playWhenReady = playWhenReady;
            return;
        }
        playerProxy.playMediaSource(videoInfo.uri, this, needToReset);
        if (playWhenReady) {
            this.resume();
        } else {
            this.pause();
        }
        outPublishSubject.onNext(PlayerEvent.Holder.VIDEO_CHANGED);
    }

    /**
     * An explicit pause clears the cellular mark, so returning to Wi-Fi does not resume on its
     * own.
     */
    public void pause() {
        isPausedByCellular = false;
        playWhenReady = false;
        outPublishSubject.onNext(PlayerEvent.Holder.PAUSE);
        playerProxy.setPlayWhenReady(this, false);
    }

    /**
     * On cellular past the alert timeout, nothing starts and the pause is marked as caused by
     * cellular. While hidden, only the request is recorded, to be applied by the visibility check.
     */
    public void resume() {
        if (isCellular && isCellularAlertTimeOut()) {
            isPausedByCellular = true;
            return;
        }
        playWhenReady = true;
        if (!mCurrentVisible) {
            return;
        }
        outPublishSubject.onNext(PlayerEvent.Holder.RESUME);
        playerProxy.setPlayWhenReady(this, true);
    }

    public void reStart() {
        playerProxy.reStart(this);
    }

    public void seek(long timeMs) {
        playerProxy.seekTo(this, timeMs);
    }

    /**
     * The shutter stays up while buffering. FIRST_RENDER is sent only near the start: at a
     * position of 12000 ms after a rebind no event goes out, while at 200 ms it does.
     */
    void onRenderFirstFrame() {
        if (mSavedPlaybackState != Player.STATE_BUFFERING) {
            Log.v("video_debug", "updateShutter2:false");
            updateShutter(false);
        }
        if (getVideoPosition() < 500) {
            outPublishSubject.onNext(PlayerEvent.Holder.FIRST_RENDER);
        }
    }

    public void throwPlayerException(Throwable throwable) {
        outPublishSubject.onNext(new PlayErrorEvent(throwable));
    }

    /**
     * Each call builds a new shared view of the publish stream with null events filtered out;
     * subscribers receive only events emitted after they subscribe.
     */
    public Observable<PlayerEvent> getPlayerEvents() {
        return outPublishSubject.share().filter(new Func1<PlayerEvent, Boolean>() {
            @Override
            public Boolean call(PlayerEvent playerEvent) {
                return playerEvent != null;
            }
        });
    }

    void setAspectRatio(float widthHeightRatio) {
        if (contentFrame != null) {
            contentFrame.setAspectRatio(widthHeightRatio);
        }
    }


    public void setResizeMode(@AspectRatioFrameLayout.ResizeMode int resizeMode) {
        if (contentFrame != null) {
            contentFrame.setResizeMode(resizeMode);
        }
    }

    /**
     * Applies the volume to the provider now; setAudioVolume only stores it for the next
     * setPlayer.
     */
    public void setPlayerVolume(float volume) {
        this.audioVolume = volume;
        if (playerProxy != null) {
            playerProxy.setPlayerVolume(volume);
        }
    }

    public void setAudioVolume(float volume) {
        this.audioVolume = volume;
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    public long getVideoDuration() {
        return playerProxy.getVideoDuration();
    }

    public long getVideoPosition() {
        return playerProxy.getVideoPosition();
    }

    public long getVideoBufferedPosition() {
        return playerProxy.getVideoBufferedPosition();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public boolean isPlaying() {
        return playerProxy.isPlaying(this);
    }

    public boolean isSeekable() {
        return playerProxy.isSeekable();
    }

    public int getPlayerState() {
        return playerProxy.getPlayerState();
    }

    public boolean hasPlayer() {
        return hasPlayer;
    }

    public VideoInfo getCurrentVideoInfo() {
        return mCurrentVideoInfo;
    }

    /**
     * In multi-window mode, start and stop decide visibility, because a paused window can still be
     * on screen; otherwise resume and pause decide it.
     */
    @Override
    public void onStateChanged(FragmentObservable.Event event) {
        switch (event) {
            case ON_CREATE:
                playerProxy.onCreate();
                registerNetworkReceiver();
                break;
            case ON_START:
                if (mFragmentObservable.isInMultiWindowMode()) {
                    fragmentVisible = true;
                    resumeOrPauseByViewVisibility();
                }
                break;
            case ON_RESUME:
                if (!mFragmentObservable.isInMultiWindowMode()) {
                    fragmentVisible = true;
                    resumeOrPauseByViewVisibility();
                }
                break;
            case ON_PAUSE:
                if (!mFragmentObservable.isInMultiWindowMode()) {
                    fragmentVisible = false;
                    resumeOrPauseByViewVisibility();
                }
                break;
            case ON_STOP:
                if (mFragmentObservable.isInMultiWindowMode()) {
                    fragmentVisible = false;
                    resumeOrPauseByViewVisibility();
                }
                break;
            case ON_DESTROY:
                // The receiver goes first, then the provider is told that this view and the host
                // are gone.
                unregisterNetworkReceiver();
                playerProxy.onViewDestroyed(this);
                playerProxy.onDestroy();
                break;
            default:
        }
    }

    /**
     * INVISIBLE hides the cover but keeps its layout space.
     */
    void updateShutter(boolean isShowing) {
        if (shutterVew != null) {
            shutterVew.setVisibility(isShowing ? VISIBLE : INVISIBLE);
        }
    }


    /**
     * Receives player callbacks and cues between setPlayer and removeSurfaceViewByPlayer.
     */
    private class ComponentListener implements Player.EventListener, TextOutput {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            Log.v("video_debug", "updateShutter3:true");
            // New tracks cover the surface until a later READY state or a rendered frame hides the
            // shutter again.
            updateShutter(true);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            outPublishSubject.onNext(new PlayStateEvent(playWhenReady, playbackState, mCurrentVideoInfo.hasNext));
            // The screen stays on only while playback is wanted in a state strictly between IDLE
            // and ENDED, which covers buffering and ready.
            setKeepScreenOn(playWhenReady && (playbackState > Player.STATE_IDLE && playbackState < Player.STATE_ENDED));
            // ENDED produces its intent once, on the change, not on repeated reports of the same
            // state.
            if (mSavedPlaybackState != playbackState) {
                if (playbackState == Player.STATE_READY) {
                    // STATE_READY时，认为播放正常
                    Log.v("video_debug", "updateShutter4:false");
                    updateShutter(false);
                }
                mSavedPlaybackState = playbackState;
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    processPlayerIntent(PlayerIntent.Holder.ENDED);
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // An HTTP status failure from the source also becomes a ResponseCodeError intent,
            // carrying the code and headers, before the generic error event is published.
            if (error != null && error.type == ExoPlaybackException.TYPE_SOURCE) {
                if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
                    processPlayerIntent(new ResponseCodeError(((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode, ((HttpDataSource.InvalidResponseCodeException) error.getCause()).headerFields));
                }
            }
            outPublishSubject.onNext(new PlayErrorEvent(error));
        }

        @Override
        public void onCues(List<Cue> cues) {
            if (subtitleView != null) {
                subtitleView.onCues(cues);
            }
        }
    }
}
