package com.dianping.imagemanager.utils.downloadphoto.httpservice;

public interface FullRequestHandle<Req, Resp> {
    void onRequestStart(Req request);

    void onRequestProgress(Req request, int count, int total);

    void onRequestFinish(Req request, Resp response);

    void onRequestFailed(Req request, Resp response);
}
