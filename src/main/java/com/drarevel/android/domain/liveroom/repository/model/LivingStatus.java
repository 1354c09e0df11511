package com.drarevel.android.domain.liveroom.repository.model;

public class LivingStatus {
    public String roomId;
    /**
     * These codes match RoomStatus values 0 to 3. Playback (4) has no code here.
     */
    public int status;//0未知 1未开始 2进行中 3已结束
}
