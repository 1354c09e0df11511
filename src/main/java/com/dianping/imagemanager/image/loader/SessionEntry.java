/*
 * Pairs one image request with the listener to call back. The loader fills downloadContent with
 * that request's own result just before notifying the listener.
 */
package com.dianping.imagemanager.image.loader;

import com.dianping.imagemanager.utils.downloadphoto.BaseImageRequest;
import com.dianping.imagemanager.utils.downloadphoto.DownloadContent;
import com.dianping.imagemanager.utils.downloadphoto.ImageDownloadListener;

class SessionEntry<Request extends BaseImageRequest> {
    public Request request;
    public ImageDownloadListener callbackListener;
    public DownloadContent downloadContent;

    public SessionEntry(Request request, ImageDownloadListener listener) {
        this.request = request;
        this.callbackListener = listener;
    }
}
