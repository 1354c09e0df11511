/*
 * Stand-in for the player's native decoder library (LibVLC), which can't run here. It decodes no picture
 * and plays no sound, but runs the player's states: playMRL reads the media's header (a WAV header gives
 * the length; anything readable without one plays for a fixed length), then reports parsed and playing,
 * advances its clock while playing, honours pause, play, seek (setTime) and stop, and reports the end of
 * the media, or an error when the media can't be read. The P2P and account calls of the native library
 * do nothing.
 */
package cn.brimelor.mobile.pipiplayer.local.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LibVLC {
    /** Length given to media that can be read but carry no length in their header. */
    static final long DEFAULT_LENGTH_MS = 10_000;
    private static final long TICK_MS = 250;

    private static LibVLC instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<Media> mediaList = new ArrayList<>();
    private String location;
    private int generation;
    private boolean playing;
    private long time;
    private long length = -1;
    private long lastTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            time = Math.min(length, time + now - lastTick);
            lastTick = now;
            event(EventHandler.MediaPlayerPositionChanged);
            if (time >= length) {
                playing = false;
                event(EventHandler.MediaPlayerEndReached);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public static synchronized LibVLC getInstance() throws LibVlcException {
        if (instance == null) {
            instance = new LibVLC();
        }
        return instance;
    }

    public void playMRL(final String mrl) {
        stopClock();
        location = mrl;
        time = 0;
        length = -1;
        final int current = ++generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final long probed = probe(mrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (current != generation) {
                            return;
                        }
                        if (probed < 0) {
                            event(EventHandler.MediaPlayerEncounteredError);
                            return;
                        }
                        length = probed;
                        event(EventHandler.MediaParsedChanged);
                        if (time > length) {
                            time = length;
                        }
                        startClock();
                    }
                });
            }
        }, "libvlc-standin").start();
    }

    /** The media's length in ms, or -1 when it can't be read. */
    static long probe(String mrl) {
        try (InputStream in = open(mrl)) {
            DataInputStream data = new DataInputStream(in);
            byte[] header = new byte[44];
            int n = 0;
            for (int r; n < header.length && (r = data.read(header, n, header.length - n)) > 0; ) {
                n += r;
            }
            if (n == 44 && new String(header, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(header, 8, 4, "US-ASCII").equals("WAVE")) {
                long byteRate = le(header, 28);
                long dataSize = le(header, 40);
                return byteRate > 0 ? dataSize * 1000 / byteRate : DEFAULT_LENGTH_MS;
            }
            return n > 0 ? DEFAULT_LENGTH_MS : -1;
        } catch (IOException e) {
            return -1;
        }
    }

    private static long le(byte[] b, int at) {
        return (b[at] & 0xFFL) | (b[at + 1] & 0xFFL) << 8 | (b[at + 2] & 0xFFL) << 16 | (b[at + 3] & 0xFFL) << 24;
    }

    private static InputStream open(String mrl) throws IOException {
        if (mrl.startsWith("http://") || mrl.startsWith("https://")) {
            HttpURLConnection connection = (HttpURLConnection) new URL(mrl).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return connection.getInputStream();
        }
        return new FileInputStream(mrl.startsWith("file://") ? mrl.substring(7) : mrl);
    }

    private void startClock() {
        if (length < 0 || playing || time >= length) {
            return;
        }
        playing = true;
        lastTick = SystemClock.uptimeMillis();
        event(EventHandler.MediaPlayerPlaying);
        handler.postDelayed(tick, TICK_MS);
    }

    private void stopClock() {
        if (playing) {
            time = Math.min(length, time + SystemClock.uptimeMillis() - lastTick);
        }
        playing = false;
        handler.removeCallbacks(tick);
    }

    private void event(int event) {
        EventHandler.getInstance().callback(event, new Bundle());
    }

    public void play() {
        if (!playing && length >= 0) {
            if (time >= length) {
                time = 0;
            }
            startClock();
        }
    }

    public void pause() {
        if (playing) {
            stopClock();
            event(EventHandler.MediaPlayerPaused);
        }
    }

    public void stop() {
        generation++;
        boolean wasActive = playing || length >= 0;
        stopClock();
        time = 0;
        length = -1;
        if (wasActive) {
            event(EventHandler.MediaPlayerStopped);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        return playing ? Math.min(length, time + SystemClock.uptimeMillis() - lastTick) : time;
    }

    /** Seeks; before the media is parsed the position is kept and applied once it is. */
    public void setTime(long ms) {
        boolean wasPlaying = playing;
        stopClock();
        time = Math.max(0, length >= 0 ? Math.min(ms, length) : ms);
        if (wasPlaying) {
            startClock();
        }
    }

    public long getLength() {
        return Math.max(0, length);
    }

    /** The stand-in decodes no picture, so media never have a video track. */
    public int getVideoTracksCount() {
        return 0;
    }

    public String getLocation() {
        return location;
    }

    public void setMediaList() {
        mediaList = new ArrayList<>();
    }

    public List<Media> getMediaList() {
        return mediaList;
    }

    public void attachSurface(Surface surface, IVideoPlayer player) {
    }

    public void detachSurface() {
    }

    public void eventVideoPlayerActivityCreated(boolean created) {
    }

    public void nativeUserLogin(int uid, String name) {
    }

    public void nativeUserLogout(int uid) {
    }

    public void networkChange(boolean isMobile, boolean allowDownload) {
    }

    public void playerSessionReport2StatServer(int totalSeconds, int totalCount) {
    }
}
