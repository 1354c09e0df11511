package com.dianping.imagemanager.utils.downloadphoto.httpservice;

import java.util.Map;

public interface HttpRequest {
    String url();

    String method();

    Map<String, String> headers();

    long timeout();
}
