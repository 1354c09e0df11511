package com.meituan.passport.api;

import com.meituan.passport.pojo.Result;
import com.meituan.passport.pojo.User;
import com.meituan.passport.pojo.UserBaseInfo;
import com.meituan.passport.pojo.YodaResult;
import com.meituan.passport.pojo.response.SmsRequestCode;
import com.meituan.passport.sso.SSOInfo;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.POST;

import java.util.Map;

import rx.Observable;

/**
 * The passport account server: logins, the SMS code request, binding a phone, tokens and reports.
 * The last two fields of most calls are the device fingerprint and uuid.
 */
public interface AccountApi {

    @POST("v7/account/login")
    @FormUrlEncoded
    Observable<User> loginv7(@FieldMap Map<String, Object> fields, @Field("requestCode") String requestCode,
                             @Field("responseCode") String responseCode, @Field("fingerprint") String fingerprint,
                             @Field("uuid") String uuid);

    @POST("v3/account/mobilelogin")
    @FormUrlEncoded
    Observable<User> mobileLoginv3(@FieldMap Map<String, Object> fields, @Field("responseCode") String responseCode,
                                   @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);

    @POST("v3/account/mobileloginapply")
    @FormUrlEncoded
    Observable<SmsRequestCode> mobileLoginApply(@Field("mobile") String mobile, @Field("countryCode") String countryCode,
                                                @Field("voiceLen") int voiceLen, @Field("smsLen") int smsLen,
                                                @Field("partner") String partner, @Field("requestCode") String requestCode,
                                                @Field("forceVoice") int forceVoice, @Field("fingerprint") String fingerprint,
                                                @Field("uuid") String uuid);

    @POST("v3/account/mobileloginapply")
    @FormUrlEncoded
    Observable<SmsRequestCode> peaseRequestCode(@FieldMap Map<String, Object> fields, @Field("voiceLen") int voiceLen,
                                                @Field("smsLen") int smsLen, @Field("partner") String partner,
                                                @Field("forceVoice") int forceVoice, @Field("fingerprint") String fingerprint,
                                                @Field("uuid") String uuid);

    @POST("v1/account/bindmobilelogin")
    @FormUrlEncoded
    Observable<User> bindmobilelogin(@FieldMap Map<String, Object> fields, @Field("confirm") int confirm,
                                     @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);

    @POST("v1/account/bindmobilelogincode")
    @FormUrlEncoded
    Observable<YodaResult> bindMobileLoginCode(@FieldMap Map<String, Object> fields, @Field("fingerprint") String fingerprint,
                                               @Field("uuid") String uuid);

    @POST("v4/account/connect")
    @FormUrlEncoded
    Observable<User> connect(@FieldMap Map<String, String> fields, @Field("justVerify") boolean justVerify,
                             @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);

    @POST("v1/account/refreshtoken")
    @FormUrlEncoded
    Observable<Result> refeshToken(@Field("token") String token, @Field("fingerprint") String fingerprint);

    @POST("v1/account/sharelogin")
    @FormUrlEncoded
    Observable<User> shareLogin(@Field("token") String token, @Field("fingerprint") String fingerprint,
                                @Field("uuid") String uuid);

    @POST("v2/account/sharelogin")
    @FormUrlEncoded
    Observable<SSOInfo> shareLoginV2(@Field("token") String token, @Field("timestamp") String timestamp,
                                     @Field("sign") String sign);

    @POST("v1/account/ticketlogin")
    @FormUrlEncoded
    Observable<User> ticketLogin(@Field("ticket") String ticket, @Field("fingerprint") String fingerprint,
                                 @Field("uuid") String uuid);

    @POST("v1/account/ticketlogincheck")
    @FormUrlEncoded
    Observable<UserBaseInfo> ticketLoginCheck(@Field("ticket") String ticket, @Field("fingerprint") String fingerprint,
                                              @Field("uuid") String uuid);

    @POST("v1/account/resetpassword")
    @FormUrlEncoded
    Observable<Result> resetPassword(@Field("ticket") String ticket, @Field("pwd") String password,
                                     @Field("fingerprint") String fingerprint, @Field("uuid") String uuid);

    @POST("v1/account/logoutinfo")
    @FormUrlEncoded
    Observable<Result> reportLogoutInfo(@Field("fingerprint") String fingerprint, @Field("uuid") String uuid,
                                        @FieldMap Map<String, Object> fields);

    /**
     * The user's new avatar, a JPEG in base64; answers the user with its avatar url and type.
     */
    @POST("v1/user/avatar")
    @FormUrlEncoded
    Observable<User> updateAvatar(@Field("token") String token, @Field("avatar") String avatar);
}
