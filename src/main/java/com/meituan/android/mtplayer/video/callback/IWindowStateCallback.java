package com.meituan.android.mtplayer.video.callback;

/**
 * 描述：window状态回调
 */
public interface IWindowStateCallback {

    //window显示在窗口时回调
    void onVideoViewAttached();

    //window从窗口移除时回调
    void onVideoViewDetached();
}
