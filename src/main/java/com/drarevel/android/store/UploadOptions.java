/*
 * Settings supplied from outside; CosUploadTask reads isDebuggable and enableHttps when building
 * its COS service config.
 */
package com.drarevel.android.store;

/**
 * 配置，由外界实现
 *
 */
public interface UploadOptions {
    String getSignatureHost();

    String getUserToken();

    boolean isDebuggable();

    boolean enableHttps();

    String getCosSecretKey();

    String getVodSecretKey();

    String getClientVersion();

    String getClientReportId();

    String getSource();

    String getRegion();
}
