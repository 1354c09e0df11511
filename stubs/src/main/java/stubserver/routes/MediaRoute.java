/*
 * Stand-in API server (not the app's real servers): media files. The app's video addresses point here;
 * no real video can be shipped, so each "video" is a short silent clip (WAV container, G.711 mu-law,
 * 8 kHz mono) whose length comes from the request. Paths: media/video/<id>[?duration=<seconds>].
 */
package stubserver.routes;

import stubserver.Route;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

public final class MediaRoute implements Route {
    static final String PREFIX = "media/video/";
    private static final int RATE = 8000;

    /** The address of video id on this server, for the routes that list videos. */
    public static String url(String id) {
        return System.getProperty("pipi.api.server", "http://127.0.0.1/") + PREFIX + id;
    }

    @Override
    public String handle(String method, String path, Map<String, String> params, String body) {
        return null;
    }

    @Override
    public String contentType(String path) {
        return "audio/wav";
    }

    /** The clip for a media path, or null when the path names none. */
    @Override
    public byte[] bytes(String method, String path, Map<String, String> params, String body) {
        if (!path.startsWith(PREFIX) || path.length() == PREFIX.length()) {
            return null;
        }
        int seconds = 3;
        try {
            seconds = Math.max(1, Math.min(60, Integer.parseInt(params.getOrDefault("duration", "3"))));
        } catch (NumberFormatException ignored) {
        }
        int dataSize = seconds * RATE;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 7).putShort((short) 1)
                .putInt(RATE).putInt(RATE).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes()).putInt(dataSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + dataSize);
        out.write(header.array(), 0, 44);
        byte[] silence = new byte[dataSize];
        Arrays.fill(silence, (byte) 0xFF);
        out.write(silence, 0, dataSize);
        return out.toByteArray();
    }
}
