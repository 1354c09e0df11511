package com.meituan.android.mtplayer.video;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.meituan.android.mtplayer.video.player.IMediaPlayer;

/**
 * Rendering view that can give a player either a Surface or a SurfaceHolder, and binds or releases
 * it.
 */
interface IDisplayCanvasHolder {

  /**
   * Bind the player to its display canvas.
   *
   * @param mp player.
   */
  void bindMediaPlayer(IMediaPlayer mp);

  /**
   * Return the {@link Surface} for this holder.
   *
   * @return The Surface.
   */
  Surface ensureSurface();

  /**
   * Return the {@link SurfaceHolder} for this holder.
   *
   * @return The SurfaceHolder.
   */
  SurfaceHolder ensureSurfaceHolder();

  /**
   * Release the rendering view.
   */
  void releaseCanvas();
}
