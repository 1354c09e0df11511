/*
 * Video variant of the base player: it forwards audio focus, start handling and state and progress
 * events to its owning view, and binds the underlying media player to a display holder.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;

class MTVideoPlayer extends MTBasePlayer {

  private final MTVideoPlayerView mPlayerView;

  public MTVideoPlayer(Context context, MTVideoPlayerView videoPlayerView) {
    super(context);
    mPlayerView = videoPlayerView;
  }

  @Override
  protected boolean isAudioPlayer() {
    return false;
  }

  @Override
  protected void requestAudioFocus() {
    mPlayerView.requestAudioFocus();
  }

  @Override
  protected void abandonAudioFocus() {
    mPlayerView.abandonAudioFocus();
  }

  @Override
  protected void handleStartWhenPrepared(int renderProgress, int renderStartTime) {
    mPlayerView.handleStartWhenPrepared(renderProgress, renderStartTime);
  }

  @Override
  protected void handleStartWhenSeek() {
    mPlayerView.handleStartWhenSeek();
  }

  @Override
  protected void initPlayer() {
    super.initPlayer();
    // Runs after the base initialization, so the view is handed mMediaPlayer as the base left it.
    mPlayerView.initPlayer(mMediaPlayer);
  }

  @Override
  protected void notifyPlayStateChange(int playState) {
    super.notifyPlayStateChange(playState);
    mPlayerView.notifyPlayStateChange(playState);
  }

  @Override
  protected void notifyPlayProgressChange(int progress, int total) {
    super.notifyPlayProgressChange(progress, total);
    // Progress reaches the base listeners first, and the view also receives the current buffer
    // percentage.
    mPlayerView.notifyPlayProgressChange(progress, total, mCurrentBufferPercentage);
  }

  void bindMediaToHolder(IDisplayCanvasHolder holder) {
    if (mMediaPlayer == null) {
      return;
    }
    // A null holder detaches the video output; otherwise the holder attaches the player to its own
    // canvas.
    if (holder == null) {
      mMediaPlayer.setDisplay(null);
    } else {
      holder.bindMediaPlayer(mMediaPlayer);
    }
  }

  void clearDisplay() {
    if (mMediaPlayer != null) {
      mMediaPlayer.setDisplay(null);
    }
  }
}
