package com.meituan.android.common.utils.mtguard.network;

/**
 * Sends one report to the given server; true once it is on its way.
 */
public interface IMTGReport {
    boolean post(String host, int port, String scheme, String path, MTGContentType type, String content,
            IResponseParser parser);
}
