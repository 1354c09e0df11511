package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.mtplayer.video.callback.IPlayerBaseController;
import com.meituan.android.mtplayer.video.callback.IPlayerStateCallback;
import com.meituan.android.mtplayer.video.player.IMediaPlayer;
import com.meituan.android.mtplayer.video.utils.PlayerLogcat;

import java.io.IOException;

/**
 * Drives a pooled {@link IMediaPlayer} through its states (see {@link IPlayerStateCallback}).
 * Subclasses decide how to start once prepared or after a seek, and hold the audio focus.
 */
public abstract class MTBasePlayer implements IPlayerBaseController<BasePlayerParam>,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener {

    private static final int PROGRESS_INTERVAL = 1000;
    private static MTMediaPlayerManager sPlayerManager;

    protected final Context mContext;
    protected IMediaPlayer mMediaPlayer;
    protected int mCurrentBufferPercentage;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BasePlayerParam mDataSource;
    private int mCurrentState = IPlayerStateCallback.STATE_IDLE;
    private int mTargetState = IPlayerStateCallback.STATE_IDLE;
    private int mSeekWhenPrepared;
    private long mPrepareStartTime;
    private boolean mLooping;
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;
    private float mSpeed = 1f;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            notifyPlayProgressChange(getCurrentPosition(), getDuration());
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public MTBasePlayer(Context context) {
        mContext = context;
    }

    private static synchronized MTMediaPlayerManager getPlayerManager() {
        if (sPlayerManager == null) {
            sPlayerManager = new MTMediaPlayerManager();
        }
        return sPlayerManager;
    }

    protected abstract boolean isAudioPlayer();

    protected abstract void requestAudioFocus();

    protected abstract void abandonAudioFocus();

    /**
     * Called when the player is prepared while a start is wanted; renderProgress is the position
     * it was sought to, renderStartTime the milliseconds preparing took.
     */
    protected abstract void handleStartWhenPrepared(int renderProgress, int renderStartTime);

    /**
     * Called when a seek completes while playback is wanted.
     */
    protected abstract void handleStartWhenSeek();

    protected void initPlayer() {
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setScreenOnWhilePlaying(!isAudioPlayer());
    }

    protected void notifyPlayStateChange(int playState) {
        mCurrentState = playState;
        mHandler.removeCallbacks(mProgressRunnable);
        if (playState == IPlayerStateCallback.STATE_PLAYING) {
            mHandler.post(mProgressRunnable);
        }
    }

    /**
     * Sent every second while playing; subclasses pass it on.
     */
    protected void notifyPlayProgressChange(int progress, int total) {
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null
                && mCurrentState != IPlayerStateCallback.STATE_ERROR
                && mCurrentState != IPlayerStateCallback.STATE_IDLE
                && mCurrentState != IPlayerStateCallback.STATE_PREPARING;
    }

    @Override
    public void setDataSource(BasePlayerParam dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void prepare() {
        if (mDataSource == null) {
            return;
        }
        recyclePlayer();
        mMediaPlayer = getPlayerManager().acquire(PlayerType.TYPE_ANDROID);
        mCurrentBufferPercentage = 0;
        initPlayer();
        try {
            mDataSource.setDataSource(mMediaPlayer, mContext);
            mMediaPlayer.setLooping(mLooping);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            mMediaPlayer.prepareAsync();
            mPrepareStartTime = SystemClock.elapsedRealtime();
            notifyPlayStateChange(IPlayerStateCallback.STATE_PREPARING);
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            PlayerLogcat.e("Player", "Unable to open " + mDataSource, e);
            mTargetState = IPlayerStateCallback.STATE_ERROR;
            notifyPlayStateChange(IPlayerStateCallback.STATE_ERROR);
        }
    }

    @Override
    public void start() {
        mTargetState = IPlayerStateCallback.STATE_PLAYING;
        if (isInPlaybackState()) {
            requestAudioFocus();
            mMediaPlayer.start();
            notifyPlayStateChange(IPlayerStateCallback.STATE_PLAYING);
        } else if (mCurrentState != IPlayerStateCallback.STATE_PREPARING) {
            prepare();
        }
    }

    @Override
    public void pause() {
        mTargetState = IPlayerStateCallback.STATE_PAUSED;
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            notifyPlayStateChange(IPlayerStateCallback.STATE_PAUSED);
            abandonAudioFocus();
        }
    }

    /**
     * Gives the player back to the pool; the data source stays, so start() prepares it again.
     */
    @Override
    public void reset() {
        recyclePlayer();
        mTargetState = IPlayerStateCallback.STATE_IDLE;
        mSeekWhenPrepared = 0;
        notifyPlayStateChange(IPlayerStateCallback.STATE_IDLE);
    }

    @Override
    public void release() {
        reset();
        abandonAudioFocus();
        if (mDataSource != null) {
            mDataSource.releaseSource();
            mDataSource = null;
        }
    }

    private void recyclePlayer() {
        if (mMediaPlayer != null) {
            getPlayerManager().resetPlayer(mMediaPlayer);
            mMediaPlayer = null;
        }
    }

    @Override
    public void seekTo(int millisecond) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(millisecond);
        } else {
            mSeekWhenPrepared = millisecond;
        }
    }

    @Override
    public void seekTo(float percent) {
        seekTo((int) (getDuration() * percent / 100));
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void setLooping(boolean isLooping) {
        mLooping = isLooping;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(isLooping);
        }
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    @Override
    public void setPlaySpeed(float speed) {
        mSpeed = speed;
        if (isInPlaybackState()) {
            mMediaPlayer.setPlayerSpeed(speed);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        notifyPlayStateChange(IPlayerStateCallback.STATE_PREPARED);
        int renderProgress = mSeekWhenPrepared;
        if (renderProgress > 0) {
            seekTo(renderProgress);
        }
        mSeekWhenPrepared = 0;
        if (mSpeed != 1f) {
            mMediaPlayer.setPlayerSpeed(mSpeed);
        }
        if (mTargetState == IPlayerStateCallback.STATE_PLAYING) {
            handleStartWhenPrepared(renderProgress, (int) (SystemClock.elapsedRealtime() - mPrepareStartTime));
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        mTargetState = IPlayerStateCallback.STATE_PLAYBACK_COMPLETED;
        notifyPlayStateChange(IPlayerStateCallback.STATE_PLAYBACK_COMPLETED);
        abandonAudioFocus();
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        PlayerLogcat.d("error " + what + ", " + extra);
        mTargetState = IPlayerStateCallback.STATE_ERROR;
        notifyPlayStateChange(IPlayerStateCallback.STATE_ERROR);
        abandonAudioFocus();
        return true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        boolean wantPlaying = mTargetState == IPlayerStateCallback.STATE_PLAYING;
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifyPlayStateChange(wantPlaying ? IPlayerStateCallback.STATE_BUFFERING_PLAYING
                    : IPlayerStateCallback.STATE_BUFFERING_PAUSED);
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifyPlayStateChange(wantPlaying ? IPlayerStateCallback.STATE_PLAYING
                    : IPlayerStateCallback.STATE_PAUSED);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        mCurrentBufferPercentage = percent;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mTargetState == IPlayerStateCallback.STATE_PLAYING && !mp.isPlaying()) {
            handleStartWhenSeek();
        }
    }
}
