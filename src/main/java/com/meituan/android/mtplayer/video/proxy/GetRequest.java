package com.meituan.android.mtplayer.video.proxy;

import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A GET request the player sent to the proxy: the video url it asks for and where to start.
 */
public final class GetRequest {

    private static final Pattern RANGE_HEADER = Pattern.compile("[R,r]ange:[ ]?bytes=(\\d*)-");
    private static final Pattern URL = Pattern.compile("GET /(.*) HTTP");

    public final String uri;
    public final long rangeOffset;
    public final boolean partial;

    private GetRequest(String request) {
        Matcher range = RANGE_HEADER.matcher(request);
        long offset = -1;
        if (range.find() && !TextUtils.isEmpty(range.group(1))) {
            offset = Long.parseLong(range.group(1));
        }
        this.rangeOffset = Math.max(0, offset);
        this.partial = offset >= 0;
        Matcher url = URL.matcher(request);
        if (!url.find()) {
            throw new IllegalArgumentException("Invalid request `" + request + "`: url not found!");
        }
        this.uri = Uri.decode(url.group(1));
    }

    /**
     * Reads the request line and headers, up to the empty line.
     */
    static GetRequest read(InputStream inputStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder request = new StringBuilder();
        String line;
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            request.append(line).append('\n');
        }
        return new GetRequest(request.toString());
    }

    /**
     * Headers of the answer for a source of sourceLength bytes (unknown if not above 0).
     */
    String responseHeaders(long sourceLength, String mime) {
        boolean lengthKnown = sourceLength > 0;
        boolean partialAnswer = partial && rangeOffset > 0;
        StringBuilder headers = new StringBuilder()
                .append(partialAnswer ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n")
                .append("Accept-Ranges: bytes\n");
        if (lengthKnown) {
            headers.append(String.format(Locale.US, "Content-Length: %d\n", sourceLength - rangeOffset));
        }
        if (lengthKnown && partialAnswer) {
            headers.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\n",
                    rangeOffset, sourceLength - 1, sourceLength));
        }
        if (!TextUtils.isEmpty(mime)) {
            headers.append("Content-Type: ").append(mime).append('\n');
        }
        return headers.append('\n').toString();
    }
}
