/*
 * Defines the common contract for a media player backend: operations to set a source, prepare,
 * play, seek and tune output, plus one listener interface per kind of player event. Callers
 * register listeners through the setOn...Listener methods and then drive playback through the
 * operations. A backend names its kind through getPlayerType() with TYPE_NORMAL or TYPE_IJK, and
 * AndroidMediaPlayer supplies these operations over the platform MediaPlayer.
 */
package com.meituan.android.mtplayer.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;

/**
 * 描述：播放器接口，定义播放器的基本操作和回调
 */
public interface IMediaPlayer {

    //使用系统播放器
    int TYPE_NORMAL = 0;

    //使用ijk
    int TYPE_IJK = 1;

    //--------------------
    // Constants
    //--------------------
    int MEDIA_INFO_UNKNOWN = 1;
    /**
     * Info codes arrive as the what argument of OnInfoListener.onInfo; AndroidMediaPlayer passes
     * the platform's code through unchanged, so listeners compare it with these values.
     */
    int MEDIA_INFO_STARTED_AS_NEXT = 2;
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_NETWORK_BANDWIDTH = 703;
    int MEDIA_INFO_BAD_INTERLEAVING = 800;
    int MEDIA_INFO_NOT_SEEKABLE = 801;
    int MEDIA_INFO_METADATA_UPDATE = 802;
    int MEDIA_INFO_EXTERNAL_METADATA_UPDATE = 803;
    int MEDIA_INFO_TIMED_TEXT_ERROR = 900;
    int MEDIA_INFO_UNSUPPORTED_SUBTITLE = 901;
    int MEDIA_INFO_SUBTITLE_TIMED_OUT = 902;
    int MEDIA_INFO_VIDEO_ROTATION_CHANGED = 10001;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    /**
     * Values for the category argument of setOption.
     */
    int OPT_CATEGORY_FORMAT = 1;
    int OPT_CATEGORY_CODEC = 2;
    int OPT_CATEGORY_SWS = 3;
    int OPT_CATEGORY_PLAYER = 4;

    //--------------------
    // Listeners
    //--------------------

    interface OnInfoListener {
        /**
         * AndroidMediaPlayer hands this boolean back to the platform as its own onInfo result.
         */
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnErrorListener {
        /**
         * Same convention as onInfo: the result goes back to the platform, where false counts as
         * unhandled.
         */
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnVideoSizeChangedListener {
        /**
         * sarNum and sarDen give the sample aspect ratio; the system player always reports 1 and
         * 1.
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        /**
         * percent is the buffered share of the media, 0 to 100, taken from the platform's
         * buffering updates.
         */
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    //--------------------
    // MediaPlayer Ops
    //--------------------
    void setDisplay(SurfaceHolder surfaceHolder);

    void setSurface(Surface surface);

    void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * Reads length bytes of the open descriptor starting at offset.
     */
    void setDataSource(FileDescriptor fd, long offset, long length) throws IOException, IllegalArgumentException, IllegalStateException;

    /**
     * Returns at once; readiness is signalled later through OnPreparedListener.
     */
    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    void pause() throws IllegalStateException;

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    boolean isPlaying();

    void seekTo(int msec) throws IllegalStateException;

    /**
     * Long variant; AndroidMediaPlayer narrows it to int before seeking.
     */
    void seekTo(long msec) throws IllegalStateException;

    /**
     * Milliseconds; AndroidMediaPlayer returns 0 when the platform refuses the query in its
     * current state.
     */
    long getCurrentPosition();

    long getDuration();

    void release();

    void reset();

    void setAudioStreamType(int streamtype);

    void setLooping(boolean looping);

    boolean isLooping();

    void setVolume(float leftVolume, float rightVolume);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    /**
     * rate is a speed multiplier; AndroidMediaPlayer applies it only on API 23 and later.
     */
    void setPlayerSpeed(float rate);

    int getPlayerType();

    int getVideoSarNum();

    int getVideoSarDen();

    //--------------------
    // Optional call ops
    //--------------------
    void setOption(int category, String name, String value);

    /**
     * Long-valued counterpart of the string setOption, taking the same OPT_CATEGORY values.
     */
    void setOption(int category, String name, long value);
}
