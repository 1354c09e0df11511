/*
 * Keeps one shared ExoPlayer and hands it between PlayerView objects. playMediaSource is the entry
 * point: it detaches the previously bound view, builds the player on first use, attaches the
 * texture listener, and then does one of three things: prepares a new URI and restores its saved
 * position, re-prepares the same URI, or just reapplies the known aspect ratio. Video goes to a
 * Surface wrapped around a SurfaceTexture that TextureListener can keep across views. Player
 * callbacks come back through weakly held listeners to update aspect ratio, first-frame state,
 * audio focus and error recovery. onCreate and onDestroy count owners, and everything is released
 * when the count reaches zero.
 */
package com.drarevel.android.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.drarevel.android.videoplayer.PlayerProvider2;
import com.drarevel.utils.MYSharedPreference;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

class PlayerProvider {

  /**
   * Held weakly, so once no caller keeps a strong reference, getInstance builds a fresh provider
   * with empty state.
   */
  static WeakReference<PlayerProvider> weakReference;

  /**
   * Preference key for the time, in milliseconds, when cellular playback was last confirmed.
   */
  private final String VIDEO_PLAY_IN_CELLULAR_ENSURE = "video_play_in_cellular_ensure";
  private final Context context;
  private MYSharedPreference sp;

  private PlayerProvider(Context context) {
    sp = MYSharedPreference.getSharedPreference(context, "video", Context.MODE_PRIVATE);
    // Only the application context is kept, so the provider does not hold on to an Activity.
    this.context = context.getApplicationContext();
  }

  /**
   * The context argument is used only when no live instance exists and a new one must be built.
   */
  public static PlayerProvider getInstance(Context context) {
    PlayerProvider ins = null;
    if (weakReference != null) {
      ins = weakReference.get();
    }
    if (ins == null) {
      ins = new PlayerProvider(context);
      weakReference = new WeakReference<>(ins);
    }
    return ins;
  }

  /**
   * The one player shared by all views; null until the first playMediaSource with a non-null URI,
   * and null again after release.
   */
  private SimpleExoPlayer player;

  /**
   * URI currently prepared in the player; when it is null, the next playMediaSource prepares the
   * source again even for an unchanged URI.
   */
  private Uri mCurrentUri;
  private PlayerView mCurrentVideoView;
  /**
   * Playback positions in ms per URI, stored by savePositions and read back by getPosition when
   * that URI is prepared again.
   */
  private Map<Uri, Long> positions;

  private TextureListener textureListener = new TextureListener();
  private Surface mSavedSurface;

  /**
   * Last ratio reported by the player; 0 until a video size arrives, and reapplied when a view
   * rebinds to the same URI.
   */
  private float aspectRatio = 0f;

  /**
   * Scratch window reused by isSeekable so each call avoids an allocation.
   */
  private Timeline.Window window = new Timeline.Window();

  private AudioManager audioManager;
  private int activeCount = 0;
  /**
   * Set once a focus request is granted, so onPlayerStateChanged asks for focus only while it is
   * not held.
   */
  private boolean hasAudioFocus = false;

  private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {
      // Every change except permanent loss, transient loss included, counts as still holding
      // focus; only permanent loss pauses the bound view.
      hasAudioFocus = focusChange != AudioManager.AUDIOFOCUS_LOSS;
      if (focusChange == AudioManager.AUDIOFOCUS_LOSS && null != mCurrentVideoView) {
        mCurrentVideoView.pause();
      }
    }
  };


  /**
   * Runs just before a new player is built, so position history starts empty for each player.
   */
  private void init(Context context) {
    positions = new HashMap<>();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  /**
   * A null view leaves no view bound. A null uri pauses the player but keeps the view bound. With
   * reload false, a known URI resumes at its saved position; with reload true it starts from the
   * beginning.
   */
  public void playMediaSource(Uri uri, PlayerView videoView, boolean reload) {
    // The old view must give up the player's output before the new view takes it.
    if (mCurrentVideoView != videoView && null != mCurrentVideoView) {
      mCurrentVideoView.removeSurfaceViewByPlayer(player);
    }
    mCurrentVideoView = videoView;
    if (null == mCurrentVideoView) {
      return;
    }

    if (null == uri) {
      if (null != player) {
        player.setPlayWhenReady(false);
      }
      return;
    }

    if (null == player) {
      init(videoView.getContext());
      player = createExoPlayer(videoView.getContext());
    }

    videoView.setSurfaceTextureListener(textureListener);
    videoView.setPlayer(player);

    if (!uri.equals(mCurrentUri)) {
      Log.v("zhugejiao", "updateShutter1:true");
      videoView.updateShutter(true);
      //update surface
      if (null != mSavedSurface && mSavedSurface.isValid()) {
        try {
          player.clearVideoSurface();
          clearSurface(mSavedSurface);
          player.setVideoSurface(mSavedSurface);
        } catch (Exception e) {
        }
      }

      // Must run before mCurrentUri changes, or the old position would be stored under the new
      // URI.
      savePositions();

      mCurrentUri = uri;
      MediaSource mediaSource = buildDataSource(mCurrentUri);
      player.prepare(mediaSource);
      if (!reload) {
        long startPos = getPosition();
        // Finished videos are stored as 0, so they restart with no seek.
        if (startPos > 0) {
          player.seekTo(startPos);
        }
      }

    } else if (reload || player.getPlaybackState() == Player.STATE_ENDED) {
      //reload requested or playback ended
      MediaSource mediaSource = buildDataSource(mCurrentUri);
      // Both true flags reset position and state, so playback restarts from the beginning.
      player.prepare(mediaSource, true, true);
    } else {
      videoView.setAspectRatio(aspectRatio);
    }
  }

  private void savePositions() {
    if (mCurrentUri != null && player != null && positions != null) {
      // A finished video stores 0 so that the next play starts over instead of at the end.
      positions.put(mCurrentUri, player.getPlaybackState() == Player.STATE_ENDED ? 0 : player.getCurrentPosition());
    }
  }

  private long getPosition() {
    if (mCurrentUri != null && positions != null && positions.containsKey(mCurrentUri)) {
      return positions.get(mCurrentUri);
    }
    return 0;
  }

  private MediaSource buildDataSource(Uri uri) {
    if (uri == null) {
      return null;
    }
    return PlayerProvider2.getInstance(context).createMediaSource(uri);
  }

  /**
   * The ratio is stored even when no view is bound, so a later rebind can apply it; values of 0 or
   * less are not passed to the view.
   */
  private void dispatchAspectRatio(float ratio) {
    aspectRatio = ratio;
    if (null != mCurrentVideoView && aspectRatio > 0) {
      mCurrentVideoView.setAspectRatio(aspectRatio);
    }
  }

  private void dispatchRenderFirstFrame() {
    if (null != mCurrentVideoView) {
      mCurrentVideoView.onRenderFirstFrame();
    }
  }

  private SimpleExoPlayer createExoPlayer(Context context) {
    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
        new AdaptiveTrackSelection.Factory();
    DefaultTrackSelector trackSelector =
        new DefaultTrackSelector(videoTrackSelectionFactory);

    SimpleExoPlayer player = new SimpleExoPlayer.Builder(context.getApplicationContext())
        .setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build();

    player.addVideoListener(new VideoListener(this));
    player.addListener(new EventListener(this));

    // A texture captured before the player existed is connected here, so it is not lost.
    if (null != mSavedSurface) {
      player.setVideoSurface(mSavedSurface);
    }

    return player;
  }

  /**
   * Teardown after an unexpected error: frees the player and surface, rebuilds a surface from the
   * kept texture for the next player, and unbinds the view and URI so playback starts fresh.
   */
  private void disableExoPlayer() {
    if (null != player) {
      player.release();
      player = null;
    }

    if (null != mSavedSurface) {
      mSavedSurface.release();
      mSavedSurface = null;
    }
    setSurfaceTexture(textureListener.mSavedSurfaceTexture);
    mCurrentVideoView = null;
    mCurrentUri = null;
  }

  public void setPlayWhenReady(PlayerView videoView, boolean playWhenReady) {
    if (null != player && mCurrentVideoView == videoView) {
      player.setPlayWhenReady(playWhenReady);
    }
  }

  public void reStart(PlayerView videoView) {
    if (mCurrentVideoView == videoView) {
      if (null != player && player.isCurrentWindowSeekable()) {
        player.seekTo(0);
      }
    }
  }

  /**
   * Not checked against the bound view; it affects whatever is currently playing.
   */
  public void setPlayerVolume(float volume) {
    if (null != player) {
      player.setVolume(volume);
    }
  }

  /**
   * Buffering, paused, or bound to another view all count as not playing.
   */
  public boolean isPlaying(PlayerView videoView) {
    return null != player && mCurrentVideoView == videoView &&
        player.getPlayWhenReady() &&
        player.getPlaybackState() == Player.STATE_READY;
  }

  /**
   * Detaches the old surface from the player before releasing it; a null texture leaves no
   * surface.
   */
  private void setSurfaceTexture(SurfaceTexture surfaceTexture) {
    if (null != player) {
      player.clearVideoSurface();
    }
    if (null != mSavedSurface) {
      mSavedSurface.release();
    }
    mSavedSurface = null != surfaceTexture ? new Surface(surfaceTexture) : null;
    if (null != player && null != mSavedSurface) {
      player.setVideoSurface(mSavedSurface);
    }
  }

  SurfaceTexture getSurfaceTexture() {
    return textureListener.mSavedSurfaceTexture;
  }

  /**
   * Textures are kept across views only on API 18 and up; below that, onSurfaceTextureDestroyed
   * lets them be released.
   */
  static boolean canReuseSurfaceView() {
    return Build.VERSION.SDK_INT >= 18;
  }

  // paints the surface black through a temporary EGL context
  static void clearSurface(Surface surface) {
    if (surface == null) {
      return;
    }

    EGL10 egl = (EGL10) EGLContext.getEGL();
    EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    egl.eglInitialize(display, null);

    // Asks for an RGBA 8-bit-per-channel config that supports OpenGL ES 2; only the first match is
    // used.
    int[] attribList = {
        EGL10.EGL_RED_SIZE, 8,
        EGL10.EGL_GREEN_SIZE, 8,
        EGL10.EGL_BLUE_SIZE, 8,
        EGL10.EGL_ALPHA_SIZE, 8,
        EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
        EGL10.EGL_NONE, 0,
        EGL10.EGL_NONE
    };


    EGLConfig[] configs = new EGLConfig[1];
    int[] numConfigs = new int[1];
    egl.eglChooseConfig(display, attribList, configs, configs.length,
        numConfigs);
    EGLConfig config = configs[0];
    EGLContext context = egl.eglCreateContext(display, config,
        EGL10.EGL_NO_CONTEXT, new int[]{
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL10.EGL_NONE
        });
    EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config,
        surface, new int[]{
            EGL10.EGL_NONE
        });

    // The context must be current on this thread for the GL clear, and it is unbound before it is
    // destroyed.
    egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
    GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    egl.eglSwapBuffers(display, eglSurface);
    egl.eglDestroySurface(display, eglSurface);
    egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
        EGL10.EGL_NO_CONTEXT);
    egl.eglDestroyContext(display, context);
    egl.eglTerminate(display);
  }

  public long getVideoDuration() {
    if (null != player) {
      return player.getDuration();
    }

    return 0;
  }

  public long getVideoPosition() {
    if (null != player) {
      return player.getCurrentPosition();
    }

    return 0;
  }

  public long getVideoBufferedPosition() {
    if (null != player) {
      return player.getBufferedPosition();
    }

    return 0;
  }

  /**
   * No player, or an empty timeline, means not seekable; otherwise the current window's flag
   * decides.
   */
  public boolean isSeekable() {
    final Timeline timeline = null != player ? player.getCurrentTimeline() : null;
    final boolean haveTimeline = (timeline != null && !timeline.isEmpty());

    if (haveTimeline) {
      timeline.getWindow(player.getCurrentWindowIndex(), window);
      return window.isSeekable;
    }
    return false;
  }

  public void seekTo(PlayerView videoView, long positionMs) {
    if (null != player && mCurrentVideoView == videoView) {
      player.seekTo(positionMs);
    }
  }

  /**
   * Returns the player's Player.STATE_* value, or 0 when no player exists.
   */
  public int getPlayerState() {
    if (null != player) {
      return player.getPlaybackState();
    }

    return 0;
  }

  /**
   * True after more than 30 minutes (30*60*1000 = 1,800,000 ms) since updateCellularAlertTime. A
   * confirmation 10 minutes ago (600,000 ms) gives false; with no stored time the default 0 gives
   * true.
   */
  public boolean isCellularAlertTimeOut() {

    long currentTime = System.currentTimeMillis();

    long ensureTime = sp.getLong(VIDEO_PLAY_IN_CELLULAR_ENSURE, 0);

    if ((currentTime - ensureTime) > (30 * 60 * 1000)) {
      return true;
    }
    return false;
  }

  public void updateCellularAlertTime() {
    sp.putLong(VIDEO_PLAY_IN_CELLULAR_ENSURE, System.currentTimeMillis());
  }

  /**
   * Only the bound view unbinds. Clearing mCurrentUri makes the next playMediaSource prepare the
   * URI instead of treating it as current.
   */
  public void onViewDestroyed(PlayerView videoView) {
    if (mCurrentVideoView == videoView && null != videoView) {
      videoView.removeSurfaceViewByPlayer(player);
      mCurrentVideoView = null;
      mCurrentUri = null;
    }
  }

  public void onCreate() {
    ++activeCount;
  }

  /**
   * Releases only when the count drops to zero, and an extra call is clamped back to 0. Focus,
   * player, surface and texture are released in that order, and any exception is swallowed.
   */
  public void onDestroy() {
    --activeCount;
    if (activeCount > 0) {
      return;
    }
    activeCount = 0;
    try {
      audioManager.abandonAudioFocus(audioFocusChangeListener);
      hasAudioFocus = false;

      if (null != player) {
        player.release();
        player = null;
      }

      if (null != mSavedSurface) {
        if (mSavedSurface.isValid()) {
          mSavedSurface.release();
        }
        mSavedSurface = null;
      }

      if (null != textureListener.mSavedSurfaceTexture) {
        textureListener.mSavedSurfaceTexture.release();
        textureListener.mSavedSurfaceTexture = null;
      }
    } catch (Throwable e) {

    }
  }

  /**
   * Static and weakly linked, so the player's listener list does not keep the provider alive.
   */
  private static class VideoListener implements com.google.android.exoplayer2.video.VideoListener {

    private WeakReference<PlayerProvider> weakReference;

    public VideoListener(PlayerProvider provider) {
      weakReference = new WeakReference<>(provider);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
      PlayerProvider provider = weakReference.get();
      if (provider != null) {
        // Ratio is width times pixel ratio over height: for example, 1920x1080 with pixel ratio 1
        // gives about 1.78. A zero height falls back to 1.
        provider.dispatchAspectRatio(height == 0 ? 1 : width * pixelWidthHeightRatio / height);
      }
    }

    @Override
    public void onRenderedFirstFrame() {
      PlayerProvider provider = weakReference.get();
      if (provider != null) {
        provider.dispatchRenderFirstFrame();
      }
    }
  }

  private static class EventListener implements Player.EventListener {

    private WeakReference<PlayerProvider> weakReference;

    public EventListener(PlayerProvider provider) {
      weakReference = new WeakReference<>(provider);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups,
                                TrackSelectionArray trackSelections) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      PlayerProvider provider = weakReference.get();
      if (provider == null) {
        return;
      }

      // A denied request leaves hasAudioFocus false, so the next state change with playback
      // requested tries again.
      if ((playWhenReady && !provider.hasAudioFocus)) {
        if (provider.audioManager.requestAudioFocus(provider.audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
          provider.hasAudioFocus = true;
        }
      }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      PlayerProvider provider = weakReference.get();
      if (provider == null || error == null) {
        return;
      }
      // Unexpected errors tear the player down. Other errors keep it but save the position and
      // forget the URI, so replaying that URI prepares it again and resumes.
      if (error.type == ExoPlaybackException.TYPE_UNEXPECTED) {
        provider.disableExoPlayer();
      } else {
        provider.savePositions();
        provider.mCurrentUri = null;
      }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }
  }


  /**
   * Non-static so it can call setSurfaceTexture; on API 18 and up the saved texture outlives its
   * view for reuse by the next one.
   */
  class TextureListener implements TextureView.SurfaceTextureListener {

    private SurfaceTexture mSavedSurfaceTexture;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
      // A new texture replaces the saved one, which is released; on older APIs the new one is not
      // kept, but the player still gets a surface for it.
      if (mSavedSurfaceTexture != surfaceTexture) {
        if (null != mSavedSurfaceTexture) {
          mSavedSurfaceTexture.release();
        }
        if (canReuseSurfaceView()) {
          mSavedSurfaceTexture = surfaceTexture;
        }
        setSurfaceTexture(surfaceTexture);
      }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
      // Returning false keeps the saved texture alive for the provider to reuse; returning true
      // lets the TextureView release it.
      if (canReuseSurfaceView() && surface == mSavedSurfaceTexture) {
        return false;
      }
      mSavedSurfaceTexture = null;
      return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
  }
}
