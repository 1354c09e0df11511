package com.meituan.android.mtplayer.video.callback;

import android.os.Message;

/**
 * 描述：顶层调用播放器进行相关操作，播放器返回操作结果和当时的状态
 */
public abstract class IPlayerOperateCallback {

    //播放速度改变
    public static final int PROPERTY_CHANGE_SPEED = 0;

    //当前某项属性改变，返回状态和相关的数据（注意：此处是被动触发的属性改变！！！）
    public void onOperateCallback(int propertyType, boolean result, Message msg) {

    }
}
