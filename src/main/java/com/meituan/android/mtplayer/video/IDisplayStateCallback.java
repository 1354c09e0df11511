package com.meituan.android.mtplayer.video;

/**
 * Lifecycle notifications for a display canvas. Each call passes the holder, so one callback can
 * serve several canvases.
 */
interface IDisplayStateCallback {

  /**
   * Called after canvas created.
   *
   * @param holder holder
   * @param width width
   * @param height height
   */
  void onDisplayCanvasCreated(
      IDisplayCanvasHolder holder, int width, int height);

  /**
   * Called after canvas update.
   *
   * @param holder holder
   * @param format format
   * @param width width
   * @param height height
   */
  void onDisplayCanvasUpdated(
      IDisplayCanvasHolder holder, int format, int width, int height);

  /**
   * Called after canvas destroyed.
   *
   * @param holder holder
   */
  void onDisplayCanvasDestroyed(IDisplayCanvasHolder holder);
}
