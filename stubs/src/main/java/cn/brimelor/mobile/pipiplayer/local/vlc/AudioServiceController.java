/*
 * Stand-in for the local player's audio service binding (a device service): there is no separate
 * playback service here, so binding succeeds at once, reported on the main thread.
 */
package cn.brimelor.mobile.pipiplayer.local.vlc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class AudioServiceController {
    private static final AudioServiceController INSTANCE = new AudioServiceController();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AudioServiceController() {
    }

    public static AudioServiceController getInstance() {
        return INSTANCE;
    }

    public void bindAudioService(Context context, final AudioServiceConnectionListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConnectionSuccess();
                }
            });
        }
    }

    public void unbindAudioService(Context context) {
    }

    public interface AudioServiceConnectionListener {
        void onConnectionSuccess();

        void onConnectionFailed();
    }
}
