package com.drarevel.android.domain.liveroom.repository.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or removing fields changes the default one.
 * roomStatus codes match RoomStatus values.
 */
public class LiveRoomInfoBean implements Serializable {
    public String roomId;//房间号
    public int activityId;//活动id
    public int movieId;//电影id
    public long playStartTime;//开播时间
    public String roomTitle;//房间标题
    public String roomBackgroundImgUrl;//直播封面图
    public String movieImgUrl;//电影海报图
    public String movieName;//电影名字
    public String userImgUrl;//主播海报图
    public String userName;//主播名字
    public String mediaUrl;//多媒体地址
    public String forwardUrl;//跳转地址
    public int roomStatus;//房间状态: 0-未知状态 1-未开始 2-进行中 3-已结束 4-回放
    public int movieStatus; //电影状态
    public String countDownTime;//进场倒计时
}
