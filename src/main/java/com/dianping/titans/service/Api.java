package com.dianping.titans.service;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.List;

import org.json.JSONObject;

/**
 * The offline service's requests: a scope's service configs, and the latest bundles of the asked scopes.
 */
interface Api {

    @GET
    Call<List<ServiceConfig>> getServiceConfig(@Url String url);

    @POST
    Call<NetResult.OfflineBundleResult> getOfflineBundles(@Url String url, @Body JSONObject body);
}
