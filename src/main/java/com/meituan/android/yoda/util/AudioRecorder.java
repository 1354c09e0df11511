package com.meituan.android.yoda.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records from the microphone and reports the loudness of each buffer, in dB, to a
 * {@link VolumeDBCallback} (e.g. the voice check's ripple view).
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 16000;

    private final VolumeDBCallback mCallback;
    private volatile boolean mRecording;
    private volatile Thread mThread;

    public interface VolumeDBCallback {
        /**
         * Called on the recording thread.
         */
        void onCallback(double volume);
    }

    public AudioRecorder(VolumeDBCallback callback) {
        mCallback = callback;
    }

    public synchronized void start() {
        if (mRecording) {
            return;
        }
        Thread previous = mThread;
        mRecording = true;
        mThread = new Thread(() -> awaitAndRecord(previous), "yoda-audio-recorder");
        mThread.start();
    }

    private void awaitAndRecord(Thread previous) {
        if (previous != null) {
            try {
                previous.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        record();
    }

    public void stop() {
        mRecording = false;
    }

    private void record() {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        short[] buffer = new short[bufferSize / 2];
        try {
            record.startRecording();
            while (mRecording && mThread == Thread.currentThread()) {
                int read = record.read(buffer, 0, buffer.length);
                if (read > 0) {
                    mCallback.onCallback(volumeDb(buffer, read));
                }
            }
            record.stop();
        } finally {
            record.release();
            synchronized (this) {
                if (mThread == Thread.currentThread()) {
                    mRecording = false;
                }
            }
        }
    }

    /**
     * 10 * log10 of the mean square amplitude; silence gives 0.
     */
    private static double volumeDb(short[] buffer, int length) {
        double sum = 0;
        for (int i = 0; i < length; i++) {
            sum += buffer[i] * buffer[i];
        }
        double mean = sum / length;
        return mean > 1 ? 10 * Math.log10(mean) : 0;
    }
}
