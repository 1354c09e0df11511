package com.meituan.android.mrn.config;

import com.facebook.react.ReactPackage;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;
import java.util.Map;

/**
 * A business's MRN settings, found through the service loader: its packages (for its own pages
 * and for every page), the package keys a page address asks for, request interceptors and
 * metrics tags.
 */
public interface IMRNConfigProvider {
    String getBizName();

    List<ReactPackage> getBusinessReactPackage();

    List<ReactPackage> getGlobalReactPackage();

    List<ReactPackageKey> getReactPackageKeyList(String url);

    List<Interceptor> getInterceptors(String channel);

    Map<String, String> getBusinessMetricsTag(String url);
}
