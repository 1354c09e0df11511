/*
 * Declares the server endpoints as a Retrofit interface, implemented by
 * RetrofitHttpUtil.getDefaultRetrofitService against the base URL it chooses. Every method returns
 * an Observable of the raw ResponseBody rather than a Gson model, so callers read the text
 * themselves, for instance with getJsonString. Nothing is sent until the Observable is subscribed,
 * which executeCallback or execute do on the IO scheduler. Each path starts with a slash, so it
 * replaces any path part of the base URL and keeps only the scheme and host. Form-encoded methods
 * send Field and FieldMap values in the request body; Query values go into the URL.
 */
package cn.brimelor.mobile.pipiplayer.util;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit接口
 *
 */
public interface RetrofitServiceUtil {

    /**
     * Both IDs fill path segments: for id1 12 and id2 345 the request is GET /12/345_info.js on
     * the base host. The file comes back as the raw body.
     */
    @GET("/{id1}/{id2}_info.js")
    Observable<ResponseBody> getMoviedescImage(@Path("id1") int id1, @Path("id2") int id2);

    /**
     * This method and getNewMovieSource request the same file with no parameters. They differ only
     * in the base URL of the service that calls them, so the caller decides which host answers.
     */
    @GET("/upacl_and.dat")
    Observable<ResponseBody> getPayforList();

    /**
     * Sends the same request as getPayforList; the result depends only on the base URL given when
     * the service was created.
     */
    @GET("/upacl_and.dat")
    Observable<ResponseBody> getNewMovieSource();

    //生成订单
    @FormUrlEncoded
    @POST("/vip/buy")
    Observable<ResponseBody> generateOrder(@Field("priceId") int priceId, @Field("payChannel") int payChannel);

    //获取支付信息
    @FormUrlEncoded
    @POST("/pay/app/{channel}")
    Observable<ResponseBody> getPayforInfo(@Path("channel") String channel, @Field("orderId") long orderId, @Field("device") int device);

    //查询订单信息
    @FormUrlEncoded
    @POST("/pay/app/{querychannel}")
    Observable<ResponseBody> getPayforResult(@Path("querychannel") String querychannel, @Field("orderId") long orderId, @Field("device") int device);

    /**
     * Plain GET with no arguments; the category list comes back as the raw body for the caller to
     * parse.
     */
    @GET("/feedback/get_category")
    Observable<ResponseBody> getFeedbackType();

    /**
     * Each map entry becomes one form field named by its key, carrying the value's string form.
     * Retrofit rejects a null key or value when the call is built. The header declares utf-8 as
     * the charset of the encoded form text.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/feedback/add")
    Observable<ResponseBody> submitFeedbackInfo(@FieldMap Map<String, Object> map);

    //获取短视频接口
    @GET("/clips/search")
    Observable<ResponseBody> getShortVideos(@Query("from") int position, @Query("size") int size);

    //获取VIP视频接口
    @GET("/vip/video")
    Observable<ResponseBody> getVipVideos(@Query("page") int page, @Query("size") int size, @Query("isChange") boolean isChange, @Query("deviceOS") int deviceOS);

    //短视频点赞接口
    @FormUrlEncoded
    @POST("/clip/like")
    Observable<ResponseBody> like(@Field("vid") int vid);

    //发送短信验证接口
    @GET("/password/get_sms_code")
    Observable<ResponseBody> getSmsCode(@Query("mobile") String mobile);

    //重置密码
    @FormUrlEncoded
    @POST("/password/update")
    Observable<ResponseBody> resetPwd(@Field("mobile") String mobile, @Field("password") String password);

    //注册发送短信验证接口
    @GET("/register/get_sms_code")
    Observable<ResponseBody> getAuthCode(@Query("mobile") String mobile);


    //验证短信验证码接口
    @GET("/register/validate_sms_code")
    Observable<ResponseBody> checkAuthCode(@Query("mobile") String mobile, @Query("sms_code") String sms_code);

    //换绑手机发送短信验证接口
    @FormUrlEncoded
    @POST("/mobile/get_sms_code")
    Observable<ResponseBody> getAuthCodeChangeBind(@Field("mobile") String mobile);

    //绑定新手机接口
    @GET("/mobile/binding")
    Observable<ResponseBody> checkAuthCodeChangeBind(@Query("mobile") String mobile, @Query("sms_code") String sms_code);

    //绑定新手机接口
    @FormUrlEncoded
    @POST("/user/edit_thirduserinfo")
    Observable<ResponseBody> bindMobile(@Field("mobile") String mobile, @Field("sms_code") String sms_code, @Field("password") String password);

    //注册提交密码接口
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/register/mobile")
    Observable<ResponseBody> setpwdToRegister(@FieldMap Map<String, Object> map);

    //皮皮多宝登陆接口
    @FormUrlEncoded
    @POST("/login")
    Observable<ResponseBody> loginPipi(@Field("identifier") String username, @Field("password") String password, @Field("source") int source);

    //第三方登陆接口
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/third_login")
    Observable<ResponseBody> loginPipiByThird(@FieldMap Map<String, Object> map);

    //退出登陆的接口
    @GET("/logout")
    Observable<ResponseBody> loginOut();

    //自动登陆的接口
    @GET("/autoLogin")
    Observable<ResponseBody> autoLoginPipiDuobao();

    //修改密码接口
    @FormUrlEncoded
    @POST("/password/change")
    Observable<ResponseBody> changePassword(@Field("oldPassword") String oldPassword, @Field("password") String password);

    //获取用户信息接口
    @GET("/user/profile")
    Observable<ResponseBody> getUserInfo();

    //上传用户头像接口
    @POST("/user/upload_photo")
    Observable<ResponseBody> uploadUserIcon(@Body RequestBody file);

    //上传用户信息（不含图片）接口
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/user/edit_userinfo")
    Observable<ResponseBody> uploadUserInfoWithnoimg(@FieldMap Map<String, Object> map);

    //获取消息列表
    @GET("/message")
    Observable<ResponseBody> getMessageList();

    //生成游客登陆
    @FormUrlEncoded
    @POST("/guest/login")
    Observable<ResponseBody> generateGuest(@Field("frontend") int frontend, @Field("clientIp") String clientIp);


    //获取用户登陆记录
    @FormUrlEncoded
    @POST("/check_login_record")
    Observable<ResponseBody> getUserLoginRecord(@Field("page") int page);

    //获取价格列表
    @GET("/vip/get_price_list")
    Observable<ResponseBody> getPriceList();

    //上传设备信息
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/deviceinfo/upload")
    Observable<ResponseBody> uploadDeviceInfo(@FieldMap Map<String, Object> map);

    /**
     * Sends a single messageId form field, and the ID goes as text.
     */
    @FormUrlEncoded
    @POST("/update_message_read")
    Observable<ResponseBody> updateMessgeState(@Field("messageId") String messageId);

    /**
     * The argument is named messageId, but the form field sent is messageIds; only the annotation
     * name reaches the server. The whole string goes as one field, so the caller must join several
     * IDs into it beforehand.
     */
    @FormUrlEncoded
    @POST("/delete_message")
    Observable<ResponseBody> deleteMessage(@Field("messageIds") String messageId);


    //查询多宝里播放记录
    @GET("/record/find")
    Observable<ResponseBody> queryPlayRecord(@Query("page") int page, @Query("pagelen") int pagelen);


    //保存单个收藏记录到服务器
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/collection/add")
    Observable<ResponseBody> addSingleSaveRecord(@FieldMap Map<String, Object> map);


    //查询多宝里的我的收藏记录
    @GET("/collection/find")
    Observable<ResponseBody> querySaveRecord(@Query("page") int page, @Query("pagelen") int pagelen);

    //更新播放记录
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/record/add")
    Observable<ResponseBody> addPlayRecord(@Field("recordlist") String recordlist);

    //保存多条收藏记录到服务器
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST("/collection/add_list")
    Observable<ResponseBody> addMultiSaveRecord(@Field("collectionList") String collectionList);

    //清空历史记录
    @POST("/record/clear")
    Observable<ResponseBody> clearPlayRecord();


    //清空收藏记录
    @POST("/collection/clear")
    Observable<ResponseBody> clearSaveRecord();

    //删除多条播放记录
    @FormUrlEncoded
    @POST("/record/delete")
    Observable<ResponseBody> delMultiPlayerRecord(@Field("videoids") String videoids);

    //删除多条收藏记录
    @FormUrlEncoded
    @POST("/collection/delete")
    Observable<ResponseBody> delMultiSaveRecord(@Field("videoids") String videoids);


    //上传token
    @FormUrlEncoded
    @POST("/upload_device_token")
    Observable<ResponseBody> uploadToken(@FieldMap Map<String, String> map);

    //查询当前电影状态
    @GET("/collection/get_recrod_playtime")
    Observable<ResponseBody> queryMovieState(@Query("videoId") String videoId);



}
