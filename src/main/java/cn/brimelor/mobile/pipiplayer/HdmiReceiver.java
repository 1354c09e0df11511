package cn.brimelor.mobile.pipiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;

/**
 * 拔出 HDMI 线(state 为 false)时暂停正在播放的影片
 */
public class HdmiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getBooleanExtra("state", false)) {
            try {
                LibVLC libVLC = Util.getLibVlcInstance();
                if (libVLC.isPlaying()) {
                    libVLC.pause();
                }
            } catch (LibVlcException e) {
                e.printStackTrace();
            }
        }
    }
}
