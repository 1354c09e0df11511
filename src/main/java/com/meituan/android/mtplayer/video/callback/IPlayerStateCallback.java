package com.meituan.android.mtplayer.video.callback;

/**
 * 描述：MTPlayer的状态回调接口
 */
public interface IPlayerStateCallback {

    //播放器异常
    int STATE_ERROR = -1;

    //播放器初始状态
    int STATE_IDLE = 0;

    //播放器正在加载数据源
    int STATE_PREPARING = 1;

    //播放器数据源加载完成
    int STATE_PREPARED = 2;

    //播放器开始播放
    int STATE_PLAYING = 3;

    //播放器暂停状态
    int STATE_PAUSED = 4;

    //缓冲中，缓冲完后从播放状态开始
    int STATE_BUFFERING_PLAYING = 5;

    //缓冲中，缓冲完后从暂停状态开始
    int STATE_BUFFERING_PAUSED = 6;

    //播放器播放完成
    int STATE_PLAYBACK_COMPLETED = 7;

    //播放的状态回调
    void onPlayStateChanged(int playState);

    //播放进度回调
    void onPlayProgressChange(int currentProgress, int totalLength, int bufferingProgress);
}
