package com.meituan.android.mrn.update;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Reads a multipart/mixed response part by part, as a development server sends a bundle: progress
 * parts first, the bundle last. Each part's headers and body go to the callback.
 */
public class MultipartStreamReader {
    private static final String CRLF = "\r\n";

    public interface ChunkCallback {
        void execute(Map<String, String> headers, Buffer body, boolean done) throws IOException;
    }

    private final BufferedSource mSource;
    private final String mBoundary;

    public MultipartStreamReader(BufferedSource source, String boundary) {
        mSource = source;
        mBoundary = boundary;
    }

    /** False when the stream ends before the closing boundary. */
    public boolean readAllParts(ChunkCallback callback) throws IOException {
        ByteString delimiter = ByteString.encodeUtf8(CRLF + "--" + mBoundary + CRLF);
        ByteString closeDelimiter = ByteString.encodeUtf8(CRLF + "--" + mBoundary + "--" + CRLF);
        Buffer content = new Buffer();
        mSource.readAll(content);
        // The first boundary may open the stream without a leading CRLF.
        Buffer stream = new Buffer().writeUtf8(CRLF);
        stream.writeAll(content);
        long start = stream.indexOf(delimiter);
        if (start < 0) {
            return false;
        }
        stream.skip(start + delimiter.size());
        while (true) {
            long next = stream.indexOf(delimiter);
            boolean done = false;
            if (next < 0) {
                next = stream.indexOf(closeDelimiter);
                if (next < 0) {
                    return false;
                }
                done = true;
            }
            Buffer part = new Buffer();
            stream.read(part, next);
            emitChunk(part, done, callback);
            if (done) {
                return true;
            }
            stream.skip(delimiter.size());
        }
    }

    private void emitChunk(Buffer part, boolean done, ChunkCallback callback) throws IOException {
        ByteString headerEnd = ByteString.encodeUtf8(CRLF + CRLF);
        long index = part.indexOf(headerEnd);
        Map<String, String> headers = new HashMap<>();
        if (index >= 0) {
            String headerText = part.readUtf8(index);
            part.skip(headerEnd.size());
            for (String line : headerText.split(CRLF)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
        }
        callback.execute(headers, part, done);
    }
}
