/*
 * Holds one network image download shared by the entries added to it, together with the URL it
 * targets and fallback URLs. add folds each entry's auto-retry and module flags into the session.
 * setHttpRequestTargetUrl completes the origin URL and keeps the uncompleted URL on a stack, which
 * getNextUrl pops after a failed download. The public fields are working state that the loader
 * writes and reads across its cache, download and decode stages.
 */
package com.dianping.imagemanager.image.loader;

import android.text.TextUtils;

import com.dianping.imagemanager.utils.downloadphoto.NetworkImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.BasicHttpRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.FullRequestHandle;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.HttpRequest;
import com.dianping.imagemanager.utils.downloadphoto.httpservice.HttpResponse;
import com.dianping.imagemanager.utils.downloadphoto.urlcompleter.UrlCompletionHelper;
import com.dianping.starman.DownloadTask;

import java.util.Stack;

class NetworkSession extends BaseSession<NetworkImageRequest> {
    private BasicHttpRequest dpHttpRequest;
    private String requireUrl;
    private Stack<String> backupUrls;
    private boolean isAutoRetry = false;

    public Object downloadResult;
    public boolean isBackupUrl;
    public DownloadTask downloadTask;
    public long downloadTimeCost;
    public FullRequestHandle<HttpRequest, HttpResponse> serviceHandler;
    public boolean hasPicasso = false;

    @Override
    public synchronized boolean add(SessionEntry<NetworkImageRequest> entry) {
        if (super.add(entry)) {
            if (entry.request.isAutoRetry()) {
                isAutoRetry = true;
            }
            if ("picasso".equals(entry.request.getImageModule())) {
                hasPicasso = true;
            }
            return true;
        }

        return false;
    }

    public boolean isAutoRetry() {
        return isAutoRetry;
    }

    public BasicHttpRequest getHttpRequest() {
        if (dpHttpRequest == null) {
            setHttpRequestTargetUrl(getOriginUrl());
        }

        return dpHttpRequest;
    }

    public void setHttpRequestTargetUrl(String url) {
        String targetUrl = UrlCompletionHelper.completeUrl(url, getMaxWidth(), getMaxHeight());
        // A completion that differs from its input keeps the input as a fallback. Because the
        // backups form a stack, the URL pushed last is tried first.
        if (!TextUtils.isEmpty(targetUrl) && !targetUrl.equals(url)) {
            if (backupUrls == null) {
                backupUrls = new Stack<String>();
            }
            backupUrls.push(url);
        }
        requireUrl = targetUrl;
        dpHttpRequest = new BasicHttpRequest(targetUrl, "GET", null, null, 10000L);
    }

    public void setHttpRequest(BasicHttpRequest basicHttpRequest) {
        requireUrl = basicHttpRequest.url();
        dpHttpRequest = basicHttpRequest;
    }

    public void setRequireUrl(String url) {
        requireUrl = url;
    }

    public String getRequireUrl() {
        // Falls back to the origin URL until a target URL has been set.
        return requireUrl != null ? requireUrl : getOriginUrl();
    }

    public String getNextUrl() {
        if (backupUrls != null && backupUrls.size() > 0) {
            return backupUrls.pop();
        }

        return null;
    }
}
