// Stand-in for the hotel compat library's default call factory: requests go out with OkHttp.
package com.meituan.hotel.android.compat.network.nvnetwork;

import android.content.Context;

import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

public class RawCallFactory {
    private static RawCall.Factory sFactory;

    public static synchronized RawCall.Factory getInstance(Context context) {
        if (sFactory == null) {
            sFactory = OkHttpCallFactory.create(new OkHttpClient());
        }
        return sFactory;
    }
}
