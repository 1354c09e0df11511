package com.meituan.android.sdkmanager;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

interface SDKInfoService {
    @GET("sdkmanager/info")
    Call<SDKInfoNetModel> getSDKManageResult(@QueryMap Map<String, Object> map);
}
