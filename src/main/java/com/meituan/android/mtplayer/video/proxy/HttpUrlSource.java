package com.meituan.android.mtplayer.video.proxy;

import com.meituan.android.mtplayer.video.proxy.sourcestorage.SourceInfo;
import com.meituan.android.mtplayer.video.proxy.sourcestorage.SourceInfoStorage;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A remote video read over http from an offset; its length and mime are remembered in the
 * {@link SourceInfoStorage}.
 */
class HttpUrlSource implements Source {

    private static final int TIMEOUT = 10 * 1000;

    private final String url;
    private final SourceInfoStorage sourceInfoStorage;
    private SourceInfo sourceInfo;
    private HttpURLConnection connection;
    private InputStream inputStream;

    HttpUrlSource(String url, SourceInfoStorage sourceInfoStorage) {
        this.url = url;
        this.sourceInfoStorage = sourceInfoStorage;
        SourceInfo stored = sourceInfoStorage.get(url);
        this.sourceInfo = stored != null ? stored : new SourceInfo(url, -1, null);
    }

    @Override
    public synchronized void open(long offset) throws IOExceptionWrapper {
        try {
            connection = openConnection(offset, "GET");
            long contentLength = connection.getContentLengthLong();
            long length = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL
                    ? offset + contentLength : contentLength;
            inputStream = new BufferedInputStream(connection.getInputStream());
            if (offset > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                skipFully(inputStream, offset);
            }
            updateSourceInfo(length, connection.getContentType());
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error opening connection for " + url + " with offset " + offset, e);
        }
    }

    @Override
    public synchronized long length() throws IOExceptionWrapper {
        if (sourceInfo.length < 0) {
            HttpURLConnection head = null;
            try {
                head = openConnection(0, "HEAD");
                updateSourceInfo(head.getContentLengthLong(), head.getContentType());
            } catch (IOException e) {
                throw new IOExceptionWrapper("Error fetching info of " + url, e);
            } finally {
                if (head != null) {
                    head.disconnect();
                }
            }
        }
        return sourceInfo.length;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOExceptionWrapper {
        InputStream in = inputStream;
        if (in == null) {
            throw new IOExceptionWrapper("Error reading data from " + url + ": connection is absent!");
        }
        try {
            return in.read(buffer, offset, length);
        } catch (IOException e) {
            throw new IOExceptionWrapper("Error reading data from " + url, e);
        }
    }

    @Override
    public void close() {
        HttpURLConnection current = connection;
        connection = null;
        inputStream = null;
        if (current != null) {
            current.disconnect();
        }
    }

    String getUrl() {
        return url;
    }

    String getMime() {
        return sourceInfo.mime;
    }

    private HttpURLConnection openConnection(long offset, String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
            conn.disconnect();
            throw new IOException("Response code " + code + " for " + url);
        }
        return conn;
    }

    private static void skipFully(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() < 0) {
                    throw new IOException("Unexpected end of stream while skipping to offset");
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private void updateSourceInfo(long length, String mime) {
        if (length > 0) {
            sourceInfo = new SourceInfo(url, length, mime);
            sourceInfoStorage.put(url, sourceInfo);
        }
    }
}
