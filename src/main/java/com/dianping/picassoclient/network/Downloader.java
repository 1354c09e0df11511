package com.dianping.picassoclient.network;

import rx.Observable;

/**
 * Sends a JsRequest and emits its response.
 */
public interface Downloader {
    Observable<JsResponse> download(JsRequest request);
}
