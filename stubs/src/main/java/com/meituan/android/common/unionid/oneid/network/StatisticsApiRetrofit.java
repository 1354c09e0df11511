// Stand-in for the one-id SDK's network holder (com.meituan.android.common.unionid.oneid.network):
// keeps the call factory the SDK's requests are to go through.
package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.raw.RawCall;

public class StatisticsApiRetrofit {
    private static volatile RawCall.Factory callFactory;

    public static void setCallFactory(RawCall.Factory factory) {
        callFactory = factory;
    }

    public static RawCall.Factory getCallFactory() {
        return callFactory;
    }

    public static void release() {
        callFactory = null;
    }
}
