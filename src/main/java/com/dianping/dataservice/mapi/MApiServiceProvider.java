package com.dianping.dataservice.mapi;

import com.dianping.apache.http.NameValuePair;

import java.util.List;

/**
 * The app's part of the mapi service: the headers sent with every request.
 */
public interface MApiServiceProvider {
    List<NameValuePair> defaultHeaders();
}
