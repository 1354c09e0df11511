package com.meituan.passport.api;

import com.meituan.passport.pojo.User;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import rx.Observable;

/**
 * Carrier one-tap login of the passport user server.
 */
public interface ChinaMobileApi {

    @POST("v1/chinamobile/login")
    @FormUrlEncoded
    Observable<User> chinamobileLogin(@Field("token") String token, @Field("fingerprint") String fingerprint,
                                      @Field("uuid") String uuid, @Field("appid") String appid,
                                      @Field("requestCode") String requestCode, @Field("responseCode") String responseCode,
                                      @Field("uniqueId") String uniqueId);

    @POST("v1/chinamobile/ticketlogin")
    @FormUrlEncoded
    Observable<User> chinamobileTicketLogin(@Field("uuid") String uuid, @Field("ticket") String ticket,
                                            @Field("fingerprint") String fingerprint);
}
