package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;
import com.dianping.archive.DecodingFactory;

import java.io.InputStream;
import java.util.List;

/**
 * A request to the mapi service; T is the model its decoder makes.
 */
public interface MApiRequest<T> {
    String url();

    String method();

    List<NameValuePair> headers();

    void addHeaders(List<NameValuePair> headers);

    InputStream input();

    long timeout();

    CacheType defaultCacheType();

    DecodingFactory<T> decoder();
}
