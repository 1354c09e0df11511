package com.meituan.passport.api;

import com.meituan.passport.pojo.BaseResult;
import com.meituan.passport.pojo.YodaCodeInfo;
import com.meituan.passport.pojo.YodaResult;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Path;

import java.util.Map;

import rx.Observable;

/**
 * The verify server that sends and checks the SMS codes of a request code.
 */
public interface VerifyApi {

    @POST("v2/ext_api/page_data")
    @FormUrlEncoded
    Observable<YodaResult> getPageData(@FieldMap Map<String, Object> fields, @Field("requestCode") String requestCode,
                                       @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);

    @POST("v2/ext_api/{action}/info")
    @FormUrlEncoded
    Observable<BaseResult> info(@Path("action") String action, @FieldMap Map<String, Object> fields,
                                @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);

    @POST("v2/ext_api/{action}/verify")
    @FormUrlEncoded
    Observable<BaseResult<YodaCodeInfo>> verify(@Path("action") String action, @FieldMap Map<String, Object> fields,
                                                @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);
}
