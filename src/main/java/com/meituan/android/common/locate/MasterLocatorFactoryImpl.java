package com.meituan.android.common.locate;

import android.content.Context;

import org.apache.http.client.HttpClient;

/**
 * Builds the MasterLocator. The location comes from the device alone, so the http client is not
 * used.
 */
public class MasterLocatorFactoryImpl {

    public MasterLocator createMasterLocator(Context context, HttpClient httpClient) {
        return new MasterLocator(context);
    }
}
