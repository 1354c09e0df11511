package com.dianping.starman.action;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of a download: headers are added, exec sends it, release closes it.
 */
public interface DownloadConnectionAction {
    void addHeader(String key, String value);

    void addHeader(String key, List<String> values);

    Connected exec() throws IOException;

    void release();

    interface Connected {
        int getResponseCode();

        Map<String, List<String>> getResponseHeader();

        InputStream getInputStream() throws IOException;

        /** A 206 reply: the server continues from the requested range. */
        boolean isBreakPointValid();

        /** A 200 reply carrying the whole body. */
        boolean isNetworkValid();

        boolean isRedirectValid();
    }
}
