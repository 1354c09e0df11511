package com.meituan.android.mtplayer.video.callback;

import com.meituan.android.mtplayer.video.BasePlayerParam;

/**
 * 描述：播放相关动作控制接口
 */
public interface IPlayerBaseController<T extends BasePlayerParam> {

    //开始播放
    void start();

    //暂停播放
    void pause();

    //重置播放器
    void reset();

    //释放播放器
    void release();

    //设置播放参数
    void setDataSource(T dataSource);

    //初始化播放器
    void prepare();

    //跳转进度，单位ms
    void seekTo(int millisecond);

    //跳转进度比例, range from 0% to 100%.
    void seekTo(float percent);

    //是否正在播放
    boolean isPlaying();

    //获取视频时长
    int getDuration();

    //获取当前播放位置
    int getCurrentPosition();

    //设置是否循环
    void setLooping(boolean isLooping);

    //设置音量
    void setVolume(float leftVolume, float rightVolume);

    //设置播放速度
    void setPlaySpeed(float speed);
}
