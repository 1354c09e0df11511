/*
 * Wraps an ExoPlayer behind the PlayerProxy interface: it creates the player lazily, feeds it a
 * media source built from a trimmed URL, and routes player callbacks to the subtitle view, the
 * TextureView, the shutter view and any registered receivers. The proxy either owns its player or
 * borrows a player and its SurfaceTexture from another proxy that offered itself through share().
 * A lender hands that pair out only while its URL, media source, texture and player are all
 * present. A lifecycle transceiver must be bound through with() before any player can exist, and
 * its ON_DESTROY event tears down audio focus, the player and the surface. Play and pause requests
 * pass through a chain of switchers that ends in the inner switcher, which remembers the wanted
 * playWhenReady state.
 */
package com.drarevel.android.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;
import com.drarevel.android.videoplayer.cl.CLState;
import com.drarevel.android.videoplayer.cl.CLTransceiver;
import com.drarevel.android.videoplayer.cl.Event;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves at once as the player proxy, the receiver of lifecycle and window-attach events, the
 * TextureView's surface listener, and a share provider for other proxies.
 */
class PlayerProxyImpl implements PlayerProxy, CLTransceiver.Listener,
        TextureView.SurfaceTextureListener, ATWTransceiver.Listener, ShareProvider {

    private final View surfaceView;
    private final SubtitleView subtitleView;
    private final ComponentListener componentListener;
    private final View shutterView;
    private final ATWTransceiver atwTransceiver;
    /**
     * Always the last link of the play/pause chain; addPlayWhenReadySwitcher puts new switchers in
     * front of currentHandler.
     */
    private final InnerPWRSwitcher innerHandler = new InnerPWRSwitcher();
    private AudioFocusManager audioFocusManager;
    private PWRSwitcher currentHandler = innerHandler;
    /**
     * Stays null until ensurePlayer runs and returns to null in releasePlayer; most getters fall
     * back to defaults while it is null.
     */
    private ExoPlayer player;
    private float audioVolume = 1.0f;
    private int repeatMode = Player.REPEAT_MODE_OFF;
    /**
     * Rotation in degrees from the last video size change; a nonzero value means the layout
     * listener is registered on surfaceView.
     */
    private int textureViewRotation;
    private boolean clBinned = false;
    /**
     * Holds the last playback state reported by the player, so it stays STATE_IDLE until the first
     * callback.
     */
    private int mPlayerState = Player.STATE_IDLE;
    /**
     * Holds at most one transceiver per class; addReceiver creates the entries on demand.
     */
    private final Map<Class, Transceiver> transceiverMap = new HashMap<>();
    /**
     * When true, the first player error triggers an internal retry instead of being reported.
     */
    private boolean handlePlayerException = true;
    /**
     * Set when a retry starts and cleared on STATE_READY, so only one retry runs until playback
     * recovers.
     */
    private boolean retryRecurs = false;
    private Context context;
    private MediaSource mediaSource;
    /**
     * Player and texture borrowed from another proxy; they count as usable only while the key
     * still equals url.
     */
    private Shared shared;
    /**
     * True only for players created here; only these have their surface cleared and are handed
     * back to the provider.
     */
    private boolean ownPlayer = false;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    /**
     * Remembers the borrowed texture so onSurfaceTextureDestroyed can keep it alive.
     */
    private SurfaceTexture sharedSurfaceText;
    private PlayerView playerView;
    /**
     * Lender of the current shared pair; it is told onBackShared when the pair is given back.
     */
    private ShareProvider shareProvider;
    /**
     * Set while this proxy lends its player to another proxy; calling it makes the borrower drop
     * the pair.
     */
    private SharedInvalidListener sharedInvalidListener;
    private String url;
    /**
     * Counts automatic loop transitions and is reset for each new media source.
     */
    private int repeatTimes;

    /**
     * playerView must be non-null because its context is used for the audio focus manager; the
     * surface listener is installed before attach events start arriving.
     */
    public PlayerProxyImpl(Context context, PlayerView playerView, View surfaceView, SubtitleView subtitleView,
                           View shutterView, ATWTransceiver atwTransceiver) {
        this.context = context;
        this.playerView = playerView;
        this.surfaceView = surfaceView;
        this.subtitleView = subtitleView;
        this.shutterView = shutterView;
        componentListener = new ComponentListener();
        initSurface();
        this.atwTransceiver = atwTransceiver;
        audioFocusManager = AudioFocusManager.getInstance(playerView.getContext());
        atwTransceiver.addReceiver(this);
    }

    private void initSurface() {
        if (surfaceView instanceof TextureView) {
            ((TextureView) surfaceView).setSurfaceTextureListener(this);
        }
    }

    /**
     * Needs a surface view. Any borrowed pair is returned first, so the new source goes to a
     * player this proxy owns; drop is passed as ExoPlayer's resetPosition.
     */
    @Override
    public void prepare(String url, boolean drop) {
        if (surfaceView == null) {
            throw new IllegalStateException("没有绘制视频的view!");
        }
        this.url = trim(url);
        releaseShared();
        prepareMediaSource(drop);
    }

    /**
     * If no player exists yet, the source is only stored and ensurePlayer applies it later. The
     * shutter stays shown until a first frame arrives.
     */
    private void prepareMediaSource(boolean drop) {
        mediaSource = createMediaSource(url);
        repeatTimes = 0;
        if (player != null) {
            player.prepare(mediaSource, drop, true);
        }
        closeShutter();
    }

    private void closeShutter() {
        shutterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void preparePlayer() {
        ensurePlayer();
    }

    private MediaSource createMediaSource(String uri) {
        mediaSource = PlayerProvider2.getInstance(context).createMediaSource(Uri.parse(uri));
        return mediaSource;
    }

    /**
     * Throws unless with() ran, and does nothing once a player exists. A borrowed player is only
     * hooked up, with its surface and source left as they are. An owned player is created through
     * the provider with componentListener as its key, gets mSurface if the texture already exists,
     * and is prepared with any stored source without resetting the position.
     */
    private void ensurePlayer() {
        if (!clBinned) {
            throw new IllegalStateException("未执行with(CLRegister)!");
        }
        if (player != null) {
            return;
        }
        if (isSharedAvailable()) {
            ownPlayer = false;
            player = shared.sharedPlayer;
            player.addListener(componentListener);
            ExoPlayer.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.addVideoListener(componentListener);
            }
            ExoPlayer.TextComponent textComponent = player.getTextComponent();
            if (textComponent != null) {
                textComponent.addTextOutput(componentListener);
            }
            updateVolume();
            // Replays the state stored in the inner switcher, so calls made before the player
            // existed take effect.
            player.setPlayWhenReady(innerHandler.playWhenReady);
            player.setRepeatMode(repeatMode);
        } else {
            ownPlayer = true;
            player = PlayerProvider2.getInstance(context).createPlayer(componentListener);
            player.addListener(componentListener);
            ExoPlayer.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                if (mSurface != null)
                    videoComponent.setVideoSurface(mSurface);
                videoComponent.addVideoListener(componentListener);
            }
            ExoPlayer.TextComponent textComponent = player.getTextComponent();
            if (textComponent != null) {
                textComponent.addTextOutput(componentListener);
            }
            updateVolume();
            if (mediaSource != null) {
                player.prepare(mediaSource, false, true);
            }
            player.setPlayWhenReady(innerHandler.playWhenReady);
            player.setRepeatMode(repeatMode);
        }
    }

    /**
     * Runs on ON_DESTROY: audio focus callbacks stop first, then the player and the surface are
     * released.
     */
    private void release() {
        audioFocusManager.removeReceiver(componentListener);
        releasePlayer();
        releaseSurface();
    }

    /**
     * Before the player is dropped, any borrower is told to let go and this proxy is withdrawn as
     * a share provider. A borrowed player is only detached; its owner keeps it.
     */
    private void releasePlayer() {
        closeShutter();
        invalidateShareProvider();
        if (player != null) {
            player.setPlayWhenReady(false);
            ExoPlayer.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                if (ownPlayer)
                    videoComponent.clearVideoSurface();
                videoComponent.removeVideoListener(componentListener);
            }
            ExoPlayer.TextComponent textComponent = player.getTextComponent();
            if (textComponent != null) {
                textComponent.removeTextOutput(componentListener);
            }
            player.removeListener(componentListener);

            if (ownPlayer) {
                PlayerProvider2.getInstance(context).releasePlayer(componentListener, player);
            }
            player = null;
        }
        releaseShared();
    }

    /**
     * The texture and the Surface are created together in onSurfaceTextureAvailable, so both are
     * released together here.
     */
    private void releaseSurface() {
        invalidateShareProvider();
        releaseShared();
        if (player != null && mSurface != null) {
            ExoPlayer.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.clearVideoSurface(mSurface);
            }
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
            mSurface.release();
            mSurface = null;
        }
    }

    /**
     * Builds no media source; it only tries to borrow a player already set up for the same URL.
     */
    @Override
    public void prepareUseShared(String url) {
        if (surfaceView == null) {
            throw new IllegalStateException("没有绘制视频的view!");
        }
        this.url = trim(url);
        acquireShared();
    }

    /**
     * Returns null or empty input unchanged.
     */
    private String trim(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.trim();
        }
        return url;
    }

    /**
     * Returns a borrowed pair: the lender is notified, and if the current player is the borrowed
     * one it is detached through releasePlayer.
     */
    private void releaseShared() {
        if (shareProvider != null) {
            shareProvider.onBackShared();
            shareProvider = null;
        }
        if (shared != null && shared.sharedPlayer == player) {
            releasePlayer();
        }
        shared = null;
    }

    /**
     * Succeeds only when the provider's registered lender returns a pair for this URL; the shutter
     * is then hidden at once, without waiting for a first frame. If the lender later revokes the
     * pair, its callback detaches the player and drops the pair.
     */
    private void acquireShared() {
        ShareProvider shareProvider = PlayerProvider2.getInstance(context).getShareProvider();
        if (shareProvider != null) {
            shared = shareProvider.getShared(url, new SharedInvalidListener() {
                @Override
                public void onSharedInvalid() {
                    releasePlayer();
                    releaseShared();
                }
            });
            if (shared != null) {
                if (shutterView != null) {
                    shutterView.setVisibility(View.GONE);
                }
                this.shareProvider = shareProvider;
            }
        }
    }

    /**
     * Registers this proxy so the next proxy calling prepareUseShared can borrow its player.
     */
    @Override
    public void share() {
        PlayerProvider2.getInstance(context).setShareProvider(this);
    }

    private void invalidateShareProvider() {
        if (sharedInvalidListener != null) {
            sharedInvalidListener.onSharedInvalid();
            sharedInvalidListener = null;
        }
        PlayerProvider2.getInstance(context).removeShareProvider(this);
    }

    /**
     * Removing the surface view and inserting it again at its former index keeps its place among
     * its siblings while forcing it to detach and reattach.
     */
    @Override
    public void onBackShared() {
        if (surfaceView != null) {
            ViewGroup viewParent = (ViewGroup) surfaceView.getParent();
            if (viewParent != null) {
                int index = viewParent.indexOfChild(surfaceView);
                viewParent.removeView(surfaceView);
                viewParent.addView(surfaceView, index);
            }
        }
        sharedInvalidListener = null;
    }

    /**
     * Hands out the live player and texture only when the URL matches, the source, texture and
     * player exist, and the API level lets textures be reused. On API 18 or lower it always
     * returns null. The listener is kept so a later release can notify the borrower.
     */
    @Override
    public Shared getShared(String url, SharedInvalidListener sharedInvalidListener) {
        if (!TextUtils.isEmpty(url) && url.equals(this.url) && mediaSource != null && mSurfaceTexture != null && player != null && !isSurfaceNonReusable()) {
            this.sharedInvalidListener = sharedInvalidListener;
            Log.v("videodev", "PlayerProxyImpl.getShared:" + this.hashCode());
            return new Shared(this.url, player, mSurfaceTexture);
        }
        return null;
    }

    /**
     * May be called only once. It registers for audio focus and lifecycle events, and unlocks
     * ensurePlayer.
     */
    @Override
    public PlayerProxy with(CLTransceiver clTransceiver) {
        if (clBinned) {
            throw new IllegalStateException("不要重复执行该操作");
        }
        audioFocusManager.addReceiver(componentListener);
        clBinned = true;
        clTransceiver.addReceiver(this);
        return this;
    }

    /**
     * TYPE_SOURCE prepares the same URL again without resetting the position. TYPE_RENDERER
     * rebuilds the whole player, but only when bound. For any other type only the flag is set, so
     * the next error is reported instead of retried.
     */
    @Override
    public void retry(int type) {
        if (!retryRecurs) {
            retryRecurs = true;
            if (type == ExoPlaybackException.TYPE_SOURCE) {
                prepareMediaSource(false);
            } else if (type == ExoPlaybackException.TYPE_RENDERER) {
                if (clBinned) {
                    releasePlayer();
                    prepareMediaSource(false);
                    ensurePlayer();
                }
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    @Override
    public boolean hasPlayerError() {
        return player != null && player.getPlaybackError() != null;
    }

    @Override
    public int getPlayerState() {
        return mPlayerState;
    }

    /**
     * Only ON_DESTROY is acted on; other lifecycle events are ignored.
     */
    @Override
    public void onCLChangedEvent(CLState newCLState, Event e) {
        if (e == Event.ON_DESTROY) {
            release();
        }
    }

    @Override
    public void setHandlePlayerException(boolean handlePlayerException) {
        this.handlePlayerException = handlePlayerException;
    }

    /**
     * Enters the chain at its head, so added switchers see the request before the inner one.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        currentHandler.setPlayWhenReady(playWhenReady);
    }

    /**
     * Each added switcher wraps the previous head, so the last one added runs first; null is
     * ignored.
     */
    @Override
    public PlayerProxy addPlayWhenReadySwitcher(APWRSwitcher apwrSwitcher) {
        if (apwrSwitcher != null) {
            apwrSwitcher.next = currentHandler;
            currentHandler = apwrSwitcher;
        }
        return this;
    }

    private void updateVolume() {
        if (player == null) return;
        ExoPlayer.AudioComponent audioComponent = player.getAudioComponent();
        if (audioComponent != null) {
            audioComponent.setVolume(audioVolume);
        }
    }

    /**
     * The value is stored even without a player, and ensurePlayer applies it later.
     */
    @Override
    public void setAudioVolume(float audioVolume) {
        if (this.audioVolume == audioVolume) return;
        this.audioVolume = audioVolume;
        updateVolume();
    }

    @Override
    public float getAudioVolume() {
        return audioVolume;
    }

    /**
     * Returns 0 while no player exists, as the next two getters also do.
     */
    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public void seekToPosition(long position) {
        if (player != null)
            player.seekTo(position);
    }

    /**
     * Stored and, like the volume, replayed by ensurePlayer on a new player.
     */
    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) return;
        this.repeatMode = repeatMode;
        if (player != null) {
            player.setRepeatMode(repeatMode);
        }
    }

    /**
     * Moves the listener between transceivers whose generic superclass has a type argument that is
     * exactly one of PlayerListener's direct superinterfaces. For such a transceiver the new
     * listener is added and the old one removed.
     */
    @Override
    public void setPlayerListener(PlayerListener listener) {
        PlayerListener old = componentListener.listener;
        componentListener.listener = listener;
        // Skips the scan when both the old and the new listener are null.
        if (old == null && listener == null) return;
        for (Transceiver transceiver : transceiverMap.values()) {
            Type type = transceiver.getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type t : ((ParameterizedType) type).getActualTypeArguments()) {
                    for (Class cls : PlayerListener.class.getInterfaces()) {
                        if (cls == t) {
                            if (listener != null) transceiver.addReceiver(listener);
                            if (old != null) transceiver.removeReceiver(old);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts only the three known transceiver classes and ignores others without error. A missing
     * transceiver is created through its no-argument constructor.
     */
    @Override
    public <R, T extends Transceiver<R>> void addReceiver(Class<T> clz, R receiver) {
        if (receiver == null || clz == null) return;
        if (clz != RenderFirstTransceiver.class && clz != PlaybackStateTransceiver.class && clz != TimeLineTransceiver.class) {
            return;
        }
        T transceiver = (T) transceiverMap.get(clz);
        if (transceiver == null) {
            try {
                transceiver = clz.newInstance();
                transceiverMap.put(clz, transceiver);
                // A new transceiver also picks up the current PlayerListener when the listener is
                // an instance of the transceiver's type argument.
                Type type = transceiver.getClass().getGenericSuperclass();
                if (componentListener.listener != null && type instanceof ParameterizedType) {
                    for (Type t : ((ParameterizedType) type).getActualTypeArguments()) {
                        if (t instanceof Class && ((Class) t).isInstance(componentListener.listener)) {
                            transceiver.addReceiver((R) componentListener.listener);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // If creation fails, transceiver stays null and the receiver is dropped.
                e.printStackTrace();
            }
        }
        if (transceiver != null) transceiver.addReceiver(receiver);
    }

    /**
     * Does nothing when no transceiver of that class was ever created.
     */
    @Override
    public <R, T extends Transceiver<R>> void removeReceiver(Class<T> clz, R receiver) {
        if (receiver == null) return;
        T transceiver = (T) transceiverMap.get(clz);
        if (transceiver != null) transceiver.removeReceiver(receiver);
    }

    /**
     * Returns null on API 18 or lower. A borrowed texture for the current URL takes precedence
     * over this view's own.
     */
    SurfaceTexture getSurfaceTexture() {
        if (isSurfaceNonReusable()) return null;
        if (isSharedAvailable()) {
            sharedSurfaceText = shared.sharedSurface;
            return sharedSurfaceText;
        }
        return mSurfaceTexture;
    }

    /**
     * Comparing the key with url means that preparing a different URL stops use of the pair.
     */
    private boolean isSharedAvailable() {
        return shared != null && shared.key.equals(url);
    }

    /**
     * Only an owned player gets the new Surface; a borrowed player keeps the surface its lender
     * gave it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        this.mSurfaceTexture = surfaceTexture;
        mSurface = new Surface(surfaceTexture);
        if (player != null && ownPlayer) {
            ExoPlayer.VideoComponent videoComponent = player.getVideoComponent();
            if (videoComponent != null) {
                videoComponent.setVideoSurface(mSurface);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning false keeps the texture alive for later reuse, while true lets the TextureView
     * release it. Own and borrowed textures are kept, except that on API 18 or lower the own
     * texture is released here. Any other texture returns true.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (surfaceTexture == mSurfaceTexture) {
            if (isSurfaceNonReusable()) {
                releaseSurface();
                return false;
            }
        }
        return surfaceTexture != mSurfaceTexture && surfaceTexture != sharedSurfaceText;
    }

    /**
     * Covers API level 18 and below.
     */
    private boolean isSurfaceNonReusable() {
        return Build.VERSION.SDK_INT <= 18;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Puts the kept texture back only when the view has none of its own.
     */
    private void setTextureSurface(TextureView textureView) {
        if (!textureView.isAvailable()) {
            if (mSurfaceTexture != null) {
                textureView.setSurfaceTexture(mSurfaceTexture);
            }
        }
    }

    @Override
    public void onAttachedToWindowChanged(boolean attached) {
        if (attached) {
            if (surfaceView instanceof TextureView) {
                setTextureSurface((TextureView) surfaceView);
            }
        }
    }

    /**
     * The cast is unchecked; callers pass the same class they use as the key.
     */
    private <T> T getTransceiver(Class<T> clz) {
        return (T) transceiverMap.get(clz);
    }

    /**
     * A single object registered for player, video, text, layout and audio focus events. It also
     * serves as the key for creating and releasing players through the provider, and as the
     * retrieve handle.
     */
    private final class ComponentListener implements TextOutput, VideoListener,
            View.OnLayoutChangeListener, Player.EventListener, AudioManager.OnAudioFocusChangeListener, PlayerRetrieve {
        private PlayerListener listener;

        @Override
        public void onCues(List<Cue> cueList) {
            if (subtitleView != null) {
                subtitleView.onCues(cueList);
            }
        }

        /**
         * Aspect ratio is the pixel ratio times width divided by height, or 1 when either size is
         * zero. For example, 1920x1080 at ratio 1 gives about 1.78, and a 90° rotation turns that
         * into about 0.56. The layout listener is removed before the rotation changes, so it is
         * registered at most once.
         */
        @Override
        public void onVideoSizeChanged(int i, int i1, int rotation, float pixelWidthAspectRatioHeight) {
            float videoAspectRatio = (i1 == 0 || i == 0) ? 1 : (pixelWidthAspectRatioHeight * i / i1);
            if (surfaceView instanceof TextureView) {
                if (rotation == 90 || rotation == 270) {
                    videoAspectRatio = 1 / videoAspectRatio;
                }
                if (textureViewRotation != 0) {
                    surfaceView.removeOnLayoutChangeListener(this);
                }
                textureViewRotation = rotation;
                if (textureViewRotation != 0) {
                    surfaceView.addOnLayoutChangeListener(this);
                }
                PlayerView.applyTextureViewRotation((TextureView) surfaceView, textureViewRotation);
            }
            playerView.onContentAspectRatioChanged(videoAspectRatio);
        }

        // OnLayoutChangeListener implementation

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                   int oldRight, int oldBottom) {
            // Re-applies the stored rotation each time the view's bounds change.
            PlayerView.applyTextureViewRotation((TextureView) surfaceView, textureViewRotation);
        }

        // Player.EventListener implementation

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Returns early when any video renderer has a selected track; otherwise, for
            // audio-only content or with no player, the shutter stays shown.
            if (player != null) {
                TrackSelectionArray selections = player.getCurrentTrackSelections();
                for (int i = 0; i < selections.length; i++) {
                    if (player.getRendererType(i) == C.TRACK_TYPE_VIDEO && selections.get(i) != null) {
                        return;
                    }
                }
            }
            closeShutter();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Reaching READY ends a retry cycle and allows another retry.
            if (playbackState == Player.STATE_READY) {
                retryRecurs = false;
            }
            dispatchTimeLine();
            mPlayerState = playbackState;
            // A registered transceiver takes precedence; the plain listener gets the call only
            // when no transceiver exists.
            PlaybackStateTransceiver transceiver = getTransceiver(PlaybackStateTransceiver.class);
            if (transceiver != null) {
                transceiver.onPlayerStateChanged(playWhenReady, playbackState);
            } else if (listener != null) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Counts a loop when repeat is on, the transition was automatic, and the current
            // period index equals the previous window index. For a single looping item, 0 to 0
            // raises the count to 1, then 2, and so on.
            if (player.getRepeatMode() != Player.REPEAT_MODE_OFF && reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION && player.getCurrentPeriodIndex() == player.getPreviousWindowIndex()) {
                repeatTimes++;
                if (listener != null)
                    listener.onPlayRepeat(repeatTimes);
            }
            dispatchTimeLine();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            dispatchTimeLine();
        }

        private void dispatchTimeLine() {
            TimeLineTransceiver transceiver = getTransceiver(TimeLineTransceiver.class);
            if (transceiver != null) {
                transceiver.onTimeLineChanged(PlayerProxyImpl.this);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // The first error while handling is on starts a retry; later errors are reported to
            // the provider and the listener.
            if (handlePlayerException && !retryRecurs) {
                Log.v("videodev", "ComponentListener.内部重试");
                PlayerProxyImpl.this.retry(e.type);
            } else {
                PlayerProvider2.getInstance(context).report(new PlayerException(e.type, url, isSharedAvailable()));
                if (listener != null)
                    listener.onPlayerError(e.type, e.getMessage());
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (listener != null)
                listener.onPlayingChanged(isPlaying);
        }

        @Override
        public void onRenderedFirstFrame() {
            // Hides the shutter once video is actually drawn.
            shutterView.setVisibility(View.INVISIBLE);
            RenderFirstTransceiver transceiver = getTransceiver(RenderFirstTransceiver.class);
            if (transceiver != null) {
                transceiver.onRenderedFirstFrame();
            } else if (listener != null) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss pauses, and it goes through the whole switcher chain; transient
            // losses are ignored.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (player != null && player.getPlayWhenReady()) {
                    setPlayWhenReady(false);
                }
            }
        }

        @Override
        public void forceRetrieve() {
            // Lets the provider take back the player.
            releasePlayer();
        }

        @Override
        public boolean isRetrievable() {
            // A player may be reclaimed only when it exists, is paused and is not lent to another
            // proxy.
            return player != null && !player.getPlayWhenReady() && sharedInvalidListener == null;
        }
    }

    /**
     * Remembers the wanted state even without a player. A true value creates the player, which
     * throws if with() never ran, and requests audio focus.
     */
    private final class InnerPWRSwitcher implements PWRSwitcher {
        private boolean playWhenReady = false;

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                this.playWhenReady = playWhenReady;
                if (playWhenReady) {
                    ensurePlayer();
                    audioFocusManager.requestAudioFocus(false);
                    player.setPlayWhenReady(true);
                } else if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }
            // Runs after every call, so any play or pause request on a failed player retries it.
            if (player != null && player.getPlaybackError() != null) {
                player.retry();
            }
        }
    }
}
