/*
 * Retrofit interface for the live room endpoints under PATH: three GET calls take query
 * parameters, and one form-encoded POST takes fields. Each call returns an rx Observable of its
 * response model.
 */
package com.drarevel.android.data.liveroom;

import com.drarevel.android.domain.liveroom.repository.model.LiveCountDown;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.LiveUserSign;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;

import rx.Observable;

public interface LiveRoomService {
    /**
     * Prefix shared by every endpoint below, with each annotation appending its own .json name.
     */
    String PATH = "media/activity/zhibo";

    @GET(PATH + "/getUserSig.json")
    Observable<LiveUserSign> getUserSign(@Query("userId") String userId);

    @GET(PATH + "/getRoomContent.json")
    Observable<LiveRoomInfoBean> getLiveRoomInfo(@Query("roomId") String roomId, @Query("ci") String cityId);

    @GET(PATH + "/getRoomCountDownTime.json")
    Observable<LiveCountDown> getRoomCountDownTime(@Query("roomId") String roomId);

    @FormUrlEncoded
    @POST(PATH + "/setRoomStatus.json")
    Observable<String> changeRoomStatus(@Field("roomId") String roomId, @Field("status") int status);
}
