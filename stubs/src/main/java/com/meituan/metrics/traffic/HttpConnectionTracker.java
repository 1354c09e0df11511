// Stand-in for the metrics SDK's per-request tracker (com.meituan.metrics.traffic.HttpConnectionTracker):
// counts the bytes of one request and its response (headers and body) and hands them to the manager once
// the response body is done (reported, read to its end or closed) or the request failed.
package com.meituan.metrics.traffic;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpConnectionTracker {
    private final String url;
    private final MetricsTrafficManager manager;
    private long up;
    private long down;
    private boolean done;

    HttpConnectionTracker(String url, MetricsTrafficManager manager) {
        this.url = url;
        this.manager = manager;
    }

    public void trackRequest(String method, Map<String, List<String>> headers) {
        up += (method == null ? 0 : method.length()) + url.length() + headerBytes(headers);
    }

    public void reportRequestBody(long bytes) {
        if (bytes > 0) {
            up += bytes;
        }
    }

    public void trackResponse(int code, String message, Map<String, List<String>> headers) {
        down += (message == null ? 0 : message.length()) + headerBytes(headers);
    }

    public void reportResponseBody(long bytes) {
        if (bytes > 0) {
            down += bytes;
        }
        finish(false);
    }

    public InputStream trackResponseBody(InputStream in) {
        return new FilterInputStream(in) {
            @Override
            public int read() throws IOException {
                int b = super.read();
                if (b < 0) {
                    finish(false);
                } else {
                    down++;
                }
                return b;
            }

            @Override
            public int read(byte[] buffer, int off, int len) throws IOException {
                int n = super.read(buffer, off, len);
                if (n < 0) {
                    finish(false);
                } else {
                    down += n;
                }
                return n;
            }

            @Override
            public void close() throws IOException {
                super.close();
                finish(false);
            }
        };
    }

    public void error(String message) {
        finish(true);
    }

    private synchronized void finish(boolean error) {
        if (!done) {
            done = true;
            manager.onTraffic(up, down, error);
        }
    }

    private static long headerBytes(Map<String, List<String>> headers) {
        long n = 0;
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                for (String v : e.getValue()) {
                    n += (e.getKey() == null ? 0 : e.getKey().length()) + 2 + (v == null ? 0 : v.length());
                }
            }
        }
        return n;
    }
}
