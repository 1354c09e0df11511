/*
 * Player event callbacks, including errors with a code and text, and playing progress given as
 * play time and duration.
 */
package cn.brimelor.mobile.pipiplayer.shortvideo;

public interface OnVideoPlayerListener {
  void onVideoError(int errorCode, String extra);

  void onVideoStopped();

  void onVideoPlaying(long playTime, long duration);

  void onVideoPause();

  void onVideoThumbPause();

  void onVideoPrepared();

  void onVideoCompletion();

  void onVideoThumbStart();

  void onBufferingUpdate();
}
