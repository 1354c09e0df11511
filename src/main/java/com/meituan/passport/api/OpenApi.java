package com.meituan.passport.api;

import com.meituan.passport.pojo.BindInfo;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.RiskResult;
import com.meituan.passport.pojo.Ticket;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

import rx.Observable;

/**
 * The passport open server: risk params, third-party binds and account name checks.
 */
public interface OpenApi {

    @POST("v1/risk/params")
    @FormUrlEncoded
    Observable<RiskResult> requestRiskParams(@Field("joinkey") String joinKey, @Field("packageName") String packageName);

    @POST("v1/oauth/bind")
    @FormUrlEncoded
    Observable<BindStatus> bind(@FieldMap Map<String, String> fields);

    @POST("v1/oauth/bindinfo")
    @FormUrlEncoded
    Observable<BindInfo> getBindInfo(@FieldMap Map<String, String> fields);

    @POST("v1/account/checkusername")
    @FormUrlEncoded
    Observable<Ticket> checkUserName(@Field("mobile") String mobile, @Field("countryCode") String countryCode,
                                     @Field("yodaTicket") String yodaTicket, @Field("yodaValidate") String yodaValidate,
                                     @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);
}
