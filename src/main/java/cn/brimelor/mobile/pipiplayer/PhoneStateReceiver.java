package cn.brimelor.mobile.pipiplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;
import cn.brimelor.mobile.pipiplayer.local.vlc.Util;

/**
 * 来电或通话时暂停正在播放的影片
 */
public class PhoneStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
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
