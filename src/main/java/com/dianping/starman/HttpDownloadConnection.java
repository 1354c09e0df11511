package com.dianping.starman;

import com.dianping.starman.action.DownloadConnectionAction;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * A download request over HttpURLConnection. Redirects are not followed here: DownloadCell follows
 * them itself.
 */
class HttpDownloadConnection implements DownloadConnectionAction {
    private final String url;
    private HttpURLConnection connection;

    HttpDownloadConnection(String url) {
        this.url = url;
    }

    private HttpURLConnection connection() throws IOException {
        if (connection == null) {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(StarmanConfig.getNetworkConnectTimeout());
            connection.setReadTimeout(StarmanConfig.getNetworkReadTimeout());
        }
        return connection;
    }

    @Override
    public void addHeader(String key, String value) {
        try {
            connection().addRequestProperty(key, value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addHeader(String key, List<String> values) {
        if (values != null) {
            for (String value : values) {
                addHeader(key, value);
            }
        }
    }

    @Override
    public Connected exec() throws IOException {
        final HttpURLConnection conn = connection();
        final int code = conn.getResponseCode();
        return new Connected() {
            @Override
            public int getResponseCode() {
                return code;
            }

            @Override
            public Map<String, List<String>> getResponseHeader() {
                return conn.getHeaderFields();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return conn.getInputStream();
            }

            @Override
            public boolean isBreakPointValid() {
                return code == HttpURLConnection.HTTP_PARTIAL;
            }

            @Override
            public boolean isNetworkValid() {
                return code == HttpURLConnection.HTTP_OK;
            }

            @Override
            public boolean isRedirectValid() {
                return code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
            }

            @Override
            public String toString() {
                return "code " + code + " " + url;
            }
        };
    }

    @Override
    public void release() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
