package com.dianping.imagemanager.utils;

import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;

/**
 * Sees every loaded image (or failure) before its listener does, and may replace the content.
 */
public interface GlobalDownloadContentInterceptor {
    DownloadContent intercept(boolean succeed, DownloadContent downloadContent);
}
