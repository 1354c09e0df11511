/*
 * Declares the data operations a live room needs, each returning an RxJava Observable: room info
 * and countdown take String-keyed Params, while status changes and user signatures take the room
 * id directly.
 */
package com.drarevel.android.domain.liveroom.repository;

import com.drarevel.android.domain.base.request.Params;
import com.drarevel.android.domain.liveroom.repository.model.LiveRoomInfoBean;
import com.drarevel.android.domain.liveroom.repository.model.LiveUserSign;

import rx.Observable;

/**
 * 直播间需要的仓库接口
 */
public interface LiveRoomRepository {

    Observable<LiveRoomInfoBean> getLiveRoomInfo(Params<String> params);

    Observable<String> changeRoomStatus(String roomId, int roomStatus);

    Observable<Long> getRoomCountDownTime(Params<String> params);

    Observable<LiveUserSign> getUserSign(String roomId);
}
