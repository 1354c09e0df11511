package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.model.SimpleMsg;

import java.util.List;

/**
 * The mapi service's answer: the decoded result (a DPObject or DPObject[]), the raw bytes and, on failure,
 * the server's message.
 */
public interface MApiResponse {
    int statusCode();

    Object result();

    List<NameValuePair> headers();

    byte[] rawData();

    Object error();

    SimpleMsg message();

    boolean isCache();

    long lastCacheTime();
}
