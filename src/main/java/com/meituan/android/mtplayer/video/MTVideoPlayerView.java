package com.meituan.android.mtplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meituan.android.mtplayer.video.callback.ICoverView;
import com.meituan.android.mtplayer.video.callback.IPlayerController;
import com.meituan.android.mtplayer.video.callback.IPlayerStateCallback;
import com.meituan.android.mtplayer.video.player.IMediaPlayer;
import com.meituan.android.mtplayer.video.utils.PlayerLogcat;

/**
 * Video player view: the video drawn on a {@link TextureDisplayView}, an optional cover view on
 * top, and the playback controls of {@link IPlayerController}.
 */
public class MTVideoPlayerView extends FrameLayout implements IPlayerController, IDisplayStateCallback {

    private static final int TINY_WINDOW_WIDTH_DIVISOR = 3;

    private final MTVideoPlayer mPlayer;
    private final IDisplayView mDisplayView;
    private IDisplayCanvasHolder mCanvasHolder;
    private ICoverView mCoverView;

    private ViewGroup mOriginalParent;
    private int mOriginalIndex;
    private ViewGroup.LayoutParams mOriginalLayoutParams;

    public MTVideoPlayerView(Context context) {
        this(context, null);
    }

    public MTVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayer = new MTVideoPlayer(context, this);
        mDisplayView = new TextureDisplayView(context);
        addView(mDisplayView.getView(), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        mDisplayView.addDisplayStateCallback(this);
    }

    /**
     * Lays the cover over the video, replacing an earlier one, and hands it this view as its
     * controller.
     */
    public void setCoverView(ICoverView coverView) {
        if (mCoverView != null && mCoverView.getView() != null) {
            removeView(mCoverView.getView());
        }
        mCoverView = coverView;
        if (coverView != null) {
            if (coverView.getView() != null) {
                addView(coverView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            coverView.setPlayerController(this);
        }
    }

    public void setDisplayMode(int displayMode) {
        mDisplayView.setVideoDisplayMode(displayMode);
    }

    // ---- called by MTVideoPlayer ----

    void requestAudioFocus() {
        AudioFocusRequestManager.getInstance().requestAudioFocus(getContext(), hashCode());
    }

    void abandonAudioFocus() {
        AudioFocusRequestManager.getInstance().abandonAudioFocus(hashCode());
    }

    void handleStartWhenPrepared(int renderProgress, int renderStartTime) {
        PlayerLogcat.d("prepared in " + renderStartTime + "ms, starting at " + renderProgress);
        mPlayer.bindMediaToHolder(mCanvasHolder);
        mPlayer.start();
    }

    void handleStartWhenSeek() {
        mPlayer.start();
    }

    void initPlayer(IMediaPlayer mediaPlayer) {
        mediaPlayer.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
                mDisplayView.setVideoSize(width, height);
                mDisplayView.setVideoSampleAspectRatio(sarNum, sarDen);
            }
        });
        mPlayer.bindMediaToHolder(mCanvasHolder);
    }

    void notifyPlayStateChange(int playState) {
        setKeepScreenOn(playState == IPlayerStateCallback.STATE_PLAYING
                || playState == IPlayerStateCallback.STATE_BUFFERING_PLAYING);
        if (mCoverView != null) {
            mCoverView.onPlayStateChanged(playState);
        }
    }

    void notifyPlayProgressChange(int progress, int total, int bufferPercentage) {
        if (mCoverView != null) {
            mCoverView.onPlayProgressChange(progress, total, bufferPercentage);
        }
    }

    // ---- IDisplayStateCallback ----

    @Override
    public void onDisplayCanvasCreated(IDisplayCanvasHolder holder, int width, int height) {
        mCanvasHolder = holder;
        mPlayer.bindMediaToHolder(holder);
    }

    @Override
    public void onDisplayCanvasUpdated(IDisplayCanvasHolder holder, int format, int width, int height) {
    }

    @Override
    public void onDisplayCanvasDestroyed(IDisplayCanvasHolder holder) {
        mPlayer.clearDisplay();
        mCanvasHolder = null;
    }

    // ---- IPlayerController ----

    @Override
    public void setDataSource(VideoPlayerParam dataSource) {
        mPlayer.setDataSource(dataSource);
    }

    @Override
    public void prepare() {
        mPlayer.prepare();
    }

    @Override
    public void start() {
        mPlayer.start();
    }

    @Override
    public void pause() {
        mPlayer.pause();
    }

    @Override
    public void reset() {
        mPlayer.clearDisplay();
        mPlayer.reset();
    }

    @Override
    public void release() {
        mPlayer.clearDisplay();
        mPlayer.release();
        if (mCanvasHolder != null) {
            mCanvasHolder.releaseCanvas();
        }
    }

    @Override
    public void seekTo(int millisecond) {
        mPlayer.seekTo(millisecond);
    }

    @Override
    public void seekTo(float percent) {
        mPlayer.seekTo(percent);
    }

    @Override
    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return mPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    @Override
    public void setLooping(boolean isLooping) {
        mPlayer.setLooping(isLooping);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setPlaySpeed(float speed) {
        mPlayer.setPlaySpeed(speed);
    }

    /**
     * Moves this view into decorView as a small 16:9 window in the bottom right corner.
     */
    @Override
    public void enterTinyWindow(ViewGroup decorView) {
        int width = decorView.getWidth() / TINY_WINDOW_WIDTH_DIVISOR;
        moveTo(decorView, new LayoutParams(width, width * 9 / 16, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * Puts this view back where it was before the tiny window or full screen.
     */
    @Override
    public void exitTinyWindow() {
        if (mOriginalParent == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        mOriginalParent.addView(this, mOriginalIndex, mOriginalLayoutParams);
        mOriginalParent = null;
        Activity activity = getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    @Override
    public void scaleToLandscapeScreen() {
        scaleToFullScreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void scaleToPortraitScreen() {
        scaleToFullScreen(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void scaleToFullScreen(int orientation) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(orientation);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        moveTo(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void moveTo(ViewGroup target, ViewGroup.LayoutParams params) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == target) {
            setLayoutParams(params);
            return;
        }
        if (parent != null) {
            if (mOriginalParent == null) {
                mOriginalParent = parent;
                mOriginalIndex = parent.indexOfChild(this);
                mOriginalLayoutParams = getLayoutParams();
            }
            parent.removeView(this);
        }
        target.addView(this, params);
    }

    @Override
    public void setBrightness(float brightness) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.screenBrightness = brightness;
            activity.getWindow().setAttributes(attributes);
        }
    }

    @Override
    public Bitmap getVideoBitmap() {
        return mDisplayView.getVideoBitmap();
    }

    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
