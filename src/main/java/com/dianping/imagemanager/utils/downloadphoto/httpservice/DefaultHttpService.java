package com.dianping.imagemanager.utils.downloadphoto.httpservice;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Downloads request bodies over HttpURLConnection into temporary files under the app's cache
 * directory, on the given executor or on the caller's thread.
 */
public class DefaultHttpService {
    private final File tempDir;
    private final ExecutorService executor;
    private final Map<HttpRequest, Future<?>> running = new ConcurrentHashMap<>();

    public DefaultHttpService(Context context, ExecutorService executor) {
        this.tempDir = new File(context != null ? context.getCacheDir() : new File(System.getProperty("java.io.tmpdir")), "imageTemp");
        this.executor = executor;
    }

    public void exec(final HttpRequest request, final FullRequestHandle<HttpRequest, HttpResponse> handle) {
        running.put(request, executor.submit(new Runnable() {
            @Override
            public void run() {
                handle.onRequestStart(request);
                HttpResponse response = download(request, handle);
                running.remove(request);
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (response.statusCode() == HttpURLConnection.HTTP_OK) {
                    handle.onRequestFinish(request, response);
                } else {
                    handle.onRequestFailed(request, response);
                }
            }
        }));
    }

    public void abort(HttpRequest request, FullRequestHandle<HttpRequest, HttpResponse> handle, boolean mayInterrupt) {
        Future<?> future = running.remove(request);
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }

    public HttpResponse execSync(HttpRequest request) {
        return download(request, null);
    }

    private HttpResponse download(HttpRequest request, FullRequestHandle<HttpRequest, HttpResponse> handle) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url()).openConnection();
            connection.setRequestMethod(request.method());
            connection.setConnectTimeout((int) request.timeout());
            connection.setReadTimeout((int) request.timeout());
            if (request.headers() != null) {
                for (Map.Entry<String, String> header : request.headers().entrySet()) {
                    connection.addRequestProperty(header.getKey(), header.getValue());
                }
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new HttpResponse(code, null, null);
            }
            int total = connection.getContentLength();
            tempDir.mkdirs();
            File file = File.createTempFile("img", ".tmp", tempDir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int count = 0;
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    count += n;
                    if (handle != null) {
                        handle.onRequestProgress(request, count, total);
                    }
                }
            }
            return new HttpResponse(code, file.getPath(), null);
        } catch (IOException e) {
            return new HttpResponse(-1, null, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
