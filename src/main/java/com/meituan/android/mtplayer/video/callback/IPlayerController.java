package com.meituan.android.mtplayer.video.callback;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.meituan.android.mtplayer.video.VideoPlayerParam;

/**
 * 描述：MTPlayer的控制接口，定义基本的播控动作
 */
public interface IPlayerController extends IPlayerBaseController<VideoPlayerParam> {

    //进入小窗口，参数为窗口将放置的的ViewGroup
    void enterTinyWindow(ViewGroup decorView);

    //退出小窗口播放
    void exitTinyWindow();

    //缩放为横屏全屏
    void scaleToLandscapeScreen();

    //缩放为竖屏全屏
    void scaleToPortraitScreen();

    //设置亮度
    void setBrightness(float brightness);

    //截取当前图像
    Bitmap getVideoBitmap();
}
