/*
 * Keeps audio focus for the process through one shared instance with two independent channels: a
 * transient-gain focus shared by numbered sources, and a full-gain music focus tied to a caller's
 * listener. The transient channel tracks its holders in a set, so focus is requested on a source's
 * first request and released only when the last source abandons it. The AudioManager is taken from
 * the first Context passed to either request method, so an abandon call made before any request
 * does nothing. On API 26 and above prebuilt AudioFocusRequest objects are used; below it the
 * deprecated stream-based calls are used.
 */
package com.meituan.android.mtplayer.video;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.LinkedHashSet;
import java.util.Set;

public final class AudioFocusRequestManager {

    private static final AudioFocusRequestManager sInstance = new AudioFocusRequestManager();
    private AudioFocusRequest mFocusRequest;
    private AudioAttributes mAudioAttributes;

    /**
     * Both fields stay null below API 26, where the legacy calls that do not need them are taken
     * instead.
     */
    private AudioFocusRequestManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();

            mFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                            .setAudioAttributes(mAudioAttributes)
                            .build();
        }
    }

    /**
     * Source ids that currently hold transient focus; insertion order is kept and a repeated id is
     * stored once.
     */
    private Set<Integer> focusdSet = new LinkedHashSet<>();

    public static AudioFocusRequestManager getInstance() {
        return sInstance;
    }

    private AudioManager mAudioManager;

    public void requestAudioFocus(Context context, int sourceId) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // 同一个Source只需要Request一次
        if (focusdSet.contains(sourceId)) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mAudioManager.requestAudioFocus(mFocusRequest);
        } else {
            // noinspection deprecation
            mAudioManager.requestAudioFocus(
                    null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // The id is recorded after the system request whatever result it returned, so asking again
        // with the same id does not issue another request.
        focusdSet.add(sourceId);
    }

    public void abandonAudioFocus(int sourceId) {
        if (mAudioManager == null) {
            return;
        }
        if (!focusdSet.contains(sourceId)) {
            return;
        }

        // Example: sources 1 and 2 hold focus; abandoning 1 leaves {2} and keeps focus, and
        // abandoning 2 empties the set and releases it.
        focusdSet.remove(sourceId);
        if (focusdSet.isEmpty()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mAudioManager.abandonAudioFocusRequest(mFocusRequest);
            } else {
                // noinspection deprecation
                mAudioManager.abandonAudioFocus(null);
            }
        }
    }


    private AudioFocusRequest mMusicFocusRequest;

    public void requestAudioFocusMusic(
            Context context, AudioManager.OnAudioFocusChangeListener listener) {

        if (mAudioManager == null) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A new request object is built for each listener, so the previous one is abandoned
            // first; once its reference is overwritten it could no longer be abandoned.
            if (mMusicFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mMusicFocusRequest);
            }

            mMusicFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(mAudioAttributes)
                            .setOnAudioFocusChangeListener(listener)
                            .build();
            mAudioManager.requestAudioFocus(mMusicFocusRequest);
        } else {
            // noinspection deprecation
            mAudioManager.requestAudioFocus(
                    listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * On API 26 and above the listener argument is not used; the stored request is abandoned and
     * cleared, so a second call does nothing.
     */
    public void abandonAudioFocusMusic(AudioManager.OnAudioFocusChangeListener listener) {
        if (mAudioManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mMusicFocusRequest != null) {
                mAudioManager.abandonAudioFocusRequest(mMusicFocusRequest);
                mMusicFocusRequest = null;
            }
        } else {
            // noinspection deprecation
            mAudioManager.abandonAudioFocus(listener);
        }
    }


}
