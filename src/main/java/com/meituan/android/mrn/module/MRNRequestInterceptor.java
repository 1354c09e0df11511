package com.meituan.android.mrn.module;

import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;

/**
 * Interceptors a host or a channel adds to MRN's requests.
 */
public interface MRNRequestInterceptor {
    List<Interceptor> getInterceptors();
}
