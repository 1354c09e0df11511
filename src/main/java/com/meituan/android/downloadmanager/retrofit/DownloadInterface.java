package com.meituan.android.downloadmanager.retrofit;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HEAD;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.Map;

/**
 * 下载接口 ; DownloadInterface.java
 */
public interface DownloadInterface {

    @GET
    Call<ResponseBody> getDownloadBody(@Url String url, @Header("Range") String range, @HeaderMap Map<String, String> headers);

    @HEAD
    Call<Void> getHeadInfo(@Url String url, @Header("Range") String range);
}
