package com.drarevel.android.domain.liveroom.repository.model;

/**
 * 房间状态类型
 */
public enum RoomStatus {
    UNKNOWN (0), // 未知状态
    NOT_BEGIN (1), // 未开始
    LIVING (2), // 进行中
    LIVED (3), // 已结束
    PLAY_BACK (4); // 回放

    /**
     * Codes come from value, not ordinal(), so reordering the constants keeps each code unchanged.
     */
    public int value;
    RoomStatus(int value) {
        this.value = value;
    }
}
