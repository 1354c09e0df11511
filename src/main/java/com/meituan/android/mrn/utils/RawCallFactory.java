/*
 * Builds one RawCall.Factory on a new OkHttpClient the first time it is asked for, then returns
 * that same factory on later calls. A check, then the class lock, then a second check make
 * concurrent first callers share one creation.
 */
package com.meituan.android.mrn.utils;

import com.sankuai.meituan.retrofit2.callfactory.okhttp.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.squareup.okhttp.OkHttpClient;

public class RawCallFactory {
    private static RawCall.Factory sCallFactory;


    public static RawCall.Factory getInstance() {
        if (sCallFactory == null) {
            synchronized (RawCallFactory.class) {
                if (sCallFactory == null) {
                    RawCall.Factory callFactory = OkHttpCallFactory.create(new OkHttpClient());
                    sCallFactory = callFactory;
                }
            }
        }
        return sCallFactory;
    }
}
