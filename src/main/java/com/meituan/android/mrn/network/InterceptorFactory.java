/*
 * Non-instantiable lookup of extra interceptors by channel that returns null for any channel,
 * which callers treat as none.
 */
package com.meituan.android.mrn.network;

import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.ArrayList;

final public class InterceptorFactory {

    private InterceptorFactory() {
        //no instance
    }

    public static ArrayList<Interceptor> getInterceptorsByChannel(String channel) {
        return null;
    }
}
