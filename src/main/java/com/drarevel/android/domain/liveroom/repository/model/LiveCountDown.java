/*
 * Holds a room's countdown and start times, both kept as strings.
 */
package com.drarevel.android.domain.liveroom.repository.model;

public class LiveCountDown {
    public String roomId;//房间号
    public String countDownTime;//倒计时时间
    public String playStartTime;//正式开播时间
}
