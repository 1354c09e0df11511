/*
 * Stand-in for the player's native decoder library (LibVLC): the view the decoder reports video sizes to.
 */
package cn.brimelor.mobile.pipiplayer.local.libvlc;

public interface IVideoPlayer {
    void setSurfaceSize(int width, int height, int visible_width, int visible_height, int sar_num, int sar_den);
}
