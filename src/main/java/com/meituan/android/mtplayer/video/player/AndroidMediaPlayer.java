/*
 * Adapts the platform android.media.MediaPlayer to the IMediaPlayer interface, so callers drive
 * the system player with the same calls as any other backend. Nearly every operation passes
 * straight to one MediaPlayer made in the constructor, and a few queries catch
 * IllegalStateException and return a neutral value instead. All platform callbacks reach one inner
 * listener object, which checks its weak reference and then calls the inherited notify methods, so
 * listeners registered on this wrapper hear them. release() releases the platform player and then
 * calls releaseListeners().
 */
package com.meituan.android.mtplayer.video.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 描述：Android自带的MediaPlayer的封装，使用IMediaPlayer接口定义
 */
public final class AndroidMediaPlayer extends AbstractMediaPlayer {

    /**
     * The single wrapped platform player that every operation here acts on; it is final, so once
     * release() has run this wrapper cannot play again.
     */
    private final MediaPlayer internalMediaPlayer;
    private final AndroidMediaPlayerListerHolder listerHolder;

    /**
     * The stream type is set right after creation because the platform applies it only before
     * preparing, and the listener holder must exist before setInternalMediaPlayerListeners()
     * registers it.
     */
    public AndroidMediaPlayer() {
        internalMediaPlayer = new MediaPlayer();
        internalMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        listerHolder = new AndroidMediaPlayerListerHolder(this);
        setInternalMediaPlayerListeners();
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        internalMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public void setSurface(Surface surface) {
        internalMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        internalMediaPlayer.setDataSource(path);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        internalMediaPlayer.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException {
        internalMediaPlayer.setDataSource(fd, offset, length);
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        internalMediaPlayer.prepareAsync();
    }

    @Override
    public void start() throws IllegalStateException {
        internalMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        internalMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        internalMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        internalMediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public int getVideoWidth() {
        return internalMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return internalMediaPlayer.getVideoHeight();
    }

    public MediaPlayer getInternalMediaPlayer() {
        return internalMediaPlayer;
    }

    @Override
    public boolean isPlaying() {
        try {
            // The platform throws IllegalStateException in invalid states, such as after
            // release(); that case reads as not playing instead of propagating.
            return internalMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            // ignore
        }
        return false;
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        internalMediaPlayer.seekTo(msec);
    }

    @Override
    public void seekTo(long msec) throws IllegalStateException {
        // MediaPlayer.seekTo takes an int, so the long is narrowed; for example 90000L seeks to
        // 90000 ms.
        internalMediaPlayer.seekTo((int) msec);
    }

    @Override
    public long getCurrentPosition() {
        try {
            // Position in ms; 0 is returned when the platform rejects the call in its current
            // state, which callers cannot tell apart from the very start.
            return internalMediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public long getDuration() {
        try {
            // Also 0 when the call is rejected, so a 0 duration can mean either an empty clip or a
            // player not ready to answer.
            return internalMediaPlayer.getDuration();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void release() {
        internalMediaPlayer.release();
        releaseListeners();
    }

    @Override
    public void reset() {
        internalMediaPlayer.reset();
    }

    @Override
    public void setLooping(boolean looping) {
        internalMediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return internalMediaPlayer.isLooping();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        internalMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void setPlayerSpeed(float speed) {
        // PlaybackParams exists only from API 23 (M), so on older devices this does nothing and
        // speed stays unchanged; a fresh PlaybackParams carries just the speed, e.g. 1.5f plays at
        // one and a half times.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams playbackParams = new PlaybackParams();
            playbackParams.setSpeed(speed);
            getInternalMediaPlayer().setPlaybackParams(playbackParams);
        }
    }

    @Override
    public void setAudioStreamType(int streamType) {
        internalMediaPlayer.setAudioStreamType(streamType);
    }

    /**
     * One holder serves all seven callback types, so every platform event passes through one
     * object on its way to the inherited notify methods.
     */
    private void setInternalMediaPlayerListeners() {
        internalMediaPlayer.setOnPreparedListener(listerHolder);
        internalMediaPlayer.setOnCompletionListener(listerHolder);
        internalMediaPlayer.setOnBufferingUpdateListener(listerHolder);
        internalMediaPlayer.setOnSeekCompleteListener(listerHolder);
        internalMediaPlayer.setOnVideoSizeChangedListener(listerHolder);
        internalMediaPlayer.setOnErrorListener(listerHolder);
        internalMediaPlayer.setOnInfoListener(listerHolder);
    }

    @Override
    public int getPlayerType() {
        return IMediaPlayer.TYPE_NORMAL;
    }

    @Override
    public int getVideoSarNum() {
        // Sample aspect ratio is reported as 1:1, matching the 1, 1 passed in onVideoSizeChanged.
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    /**
     * Each handler first reads the weak reference and drops the event if the wrapper has been
     * collected, otherwise it forwards the event.
     */
    private class AndroidMediaPlayerListerHolder implements
            MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnBufferingUpdateListener,
            MediaPlayer.OnSeekCompleteListener,
            MediaPlayer.OnVideoSizeChangedListener,
            MediaPlayer.OnErrorListener,
            MediaPlayer.OnInfoListener {

        private final WeakReference<AndroidMediaPlayer> weakMediaPlayer;

        public AndroidMediaPlayerListerHolder(AndroidMediaPlayer mp) {
            weakMediaPlayer = new WeakReference<>(mp);
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            if (_weakMediaPlayer == null) return;

            notifyOnPrepared();
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            if (_weakMediaPlayer == null) return;

            notifyOnCompletion();
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            if (_weakMediaPlayer == null) return;

            notifyOnBufferingUpdate(percent);
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            if (_weakMediaPlayer == null) return;

            notifyOnSeekComplete();
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            if (_weakMediaPlayer == null) return;

            // The platform callback carries no sample aspect ratio, so 1 and 1 are passed, in line
            // with getVideoSarNum and getVideoSarDen.
            notifyOnVideoSizeChanged(width, height, 1, 1);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            // False once the wrapper is gone; for MediaPlayer a false from onError means
            // unhandled, which leads the platform to call OnCompletionListener.
            return (_weakMediaPlayer != null) && notifyOnError(what, extra);
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            AndroidMediaPlayer _weakMediaPlayer = weakMediaPlayer.get();
            // False here tells the platform the info event was not handled.
            return (_weakMediaPlayer != null) && notifyOnInfo(what, extra);
        }
    }
}
