/*
 * A process-wide singleton that requests music audio focus and rebroadcasts the latest focus value
 * to registered listeners. System focus callbacks go to a private listener, which stores the value
 * and delivers it to every receiver. A granted request is fed through that same listener, so
 * receivers see GAIN at once.
 */
package com.drarevel.android.videoplayer;

import android.content.Context;
import android.media.AudioManager;

/**
 * 音频焦点管理
 */
public class AudioFocusManager extends Transceiver<AudioManager.OnAudioFocusChangeListener> {

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static AudioFocusManager INSTANCE;

    private final AudioManager audioManager;

    private int audioFocus;

    public static AudioFocusManager getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AudioFocusManager(context);
        }
        return INSTANCE;
    }

    private AudioFocusManager(Context context) {
        // The application context is used so the singleton does not keep an Activity alive.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean hasAudioFocus() {
        // Only full GAIN counts; a transient gain or any loss makes this false.
        return audioFocus == AudioManager.AUDIOFOCUS_GAIN;
    }

    public void requestAudioFocus(boolean pauseWhenAcquire) {
        // An already held focus is requested again only when pauseWhenAcquire is true.
        if (hasAudioFocus() && !pauseWhenAcquire) return;

        // 申请音频焦点
        if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // A granted request is passed through the listener so the stored value and all
            // receivers update immediately.
            audioFocusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    AudioFocusManager.this.audioFocus = focusChange;
                    deliverToReceivers();
                }
            };

    @Override
    protected void deliver(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        // Receivers get the last stored value, which is 0 until the first focus change.
        onAudioFocusChangeListener.onAudioFocusChange(audioFocus);
    }
}
