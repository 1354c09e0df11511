/*
 * One-method contract for anything that starts or stops playback through a play-when-ready flag;
 * APWRSwitcher chains implementations.
 */
package com.drarevel.android.videoplayer;

public interface PWRSwitcher {
    // 进入准备状态（准备播放）并开始播放
    // 退出准备状态（退出播放）并暂停(如果已经开始开始)
    // pause本身并不会让player停止加载视频文件，为了减少不必要的流量开销，请务必真正的停止播放器
    public void setPlayWhenReady(boolean state);
}
