/*
 * Pairs a room's LiveRoomInfoBean with its presentation-layer RoomInfo, so both travel together as
 * one value.
 */
package com.drarevel.android.domain.liveroom.repository.model;

import com.drarevel.android.presentation.liveroom.roomutil.commondef.RoomInfo;

/**
 * 将直播间信息和房间对象合并
 */

public class LiveRoomWrapper {
    public LiveRoomInfoBean liveRoomInfoBean;
    public RoomInfo roomInfo;

    public LiveRoomWrapper(LiveRoomInfoBean liveRoomInfoBean, RoomInfo roomInfo) {
        this.liveRoomInfoBean = liveRoomInfoBean;
        this.roomInfo = roomInfo;
    }
}
