/*
 * Creates the media player instances used for playback. getMediaPlayer returns a new system-backed
 * AndroidMediaPlayer on every call whatever type is asked for, while loadLibrariesOnce loads three
 * native libraries under the class lock and records in two volatile flags whether it tried and
 * whether it worked.
 */
package com.meituan.android.mtplayer.video.player;

import com.meituan.android.mtplayer.video.PlayerType;
import com.meituan.android.mtplayer.video.sniffer.MTVideoStatisticHelper;
import com.meituan.android.mtplayer.video.utils.PlayerLogcat;

/**
 * 描述：创建播放器的工厂
 */
public final class PlayerManager {

    private static final String IJKPLAYER_CLASS = "com.meituan.android.mtplayer.ijkplayer.IjkMediaPlayer";
    /**
     * Set before loading starts, so a failed attempt is never retried.
     */
    private static volatile boolean mIsLibLoaded = false;
    private static volatile boolean mIsLoadSuccess = false;

    private static void loadLibrariesOnce() {
        synchronized (PlayerManager.class) {
            try {
                if (mIsLibLoaded == false) {
                    mIsLibLoaded = true;
                    System.loadLibrary("ijksdl");
                    System.loadLibrary("ijkffmpeg");
                    System.loadLibrary("ijkplayer");
                    mIsLoadSuccess = true;
                }
            } catch (Throwable e) {
                //catch all errors
                mIsLoadSuccess = false;
                // Throwable is caught because a failed native load raises an Error such as
                // UnsatisfiedLinkError; the top stack frame, or an empty string when there is
                // none, is reported.
                StackTraceElement[] stackTraceElements =  e.getStackTrace();
                MTVideoStatisticHelper.snifferSmell("mtplayer_video_other", "ijk_so_load_fail",
                        stackTraceElements != null && stackTraceElements.length != 0 ?
                                stackTraceElements[0].toString() : "");
            }
        }
    }

    //无论传入何种type，当前都返回系统播放器
    public static IMediaPlayer getMediaPlayer(PlayerType playerType) {
        synchronized (PlayerManager.class) {
            // Each call builds a fresh player, so no instance is shared between callers.
            AndroidMediaPlayer mediaPlayer = new AndroidMediaPlayer();
            PlayerLogcat.d("using media player");
            return mediaPlayer;
        }
    }

    private PlayerManager() {}
}
