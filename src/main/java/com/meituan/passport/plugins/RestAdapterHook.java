/*
 * Abstract network setup hook. Subclasses must supply the RawCall.Factory that runs requests, and
 * may override the environment code (default ONLINE) and the list of extra interceptors (default
 * empty).
 */
package com.meituan.passport.plugins;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Collections;
import java.util.List;

public abstract class RestAdapterHook {

    //网络环境
    public static final int ONLINE = 1;
    public static final int ONLINE_TEST = 2;
    /**
     * getNetEnv is expected to return one of these three codes.
     */
    public static final int OFFLINE_TEST = 3;

    /**
     * 获取RawCall.Factory
     */
    public abstract RawCall.Factory getCallFactory();

    /**
     * 网络环境
     *
     * @return ONLINE、ONLINE_TEST 或 OFFLINE_TEST，默认 ONLINE
     */
    public int getNetEnv() {
        return ONLINE;
    }

    /**
     * 需要添加的Interceptor
     */
    public List<Interceptor> addInterceptors() {
        // Collections.emptyList is immutable, so callers must copy it before adding interceptors.
        return Collections.emptyList();
    }

}
