package cn.brimelor.mobile.pipiplayer.local.vlc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVLC;
import cn.brimelor.mobile.pipiplayer.local.libvlc.LibVlcException;

/**
 * 耳机与遥控的媒体按键: 播放/暂停切换、播放、暂停、停止
 */
public class RemoteControlClientReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        try {
            LibVLC libVLC = Util.getLibVlcInstance();
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    if (libVLC.isPlaying()) {
                        libVLC.pause();
                    } else {
                        libVLC.play();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    libVLC.play();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    libVLC.pause();
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    libVLC.stop();
                    break;
            }
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
    }
}
