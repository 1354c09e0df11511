/*
 * Retrofit declaration that POSTs an MRNCheckUpdateRequest body to appupdate/mrn/checkUpdateV3,
 * with ci and common parameters as query strings, and emits the MRNCheckUpdateResponse through an
 * RxJava Observable.
 */
package com.meituan.android.mrn.update;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;

import java.util.Map;

import rx.Observable;

public interface IMRNCheckUpdate {
    @POST("appupdate/mrn/checkUpdateV3")
    Observable<MRNCheckUpdateResponse> checkUpdate(
            @Query("ci") long ci,
            @QueryMap Map<String, String> commonParams,
            @Body MRNCheckUpdateRequest request);
}
