package com.drarevel.android.common.model;

import com.drarevel.android.domain.base.Util;

import java.io.Serializable;
import java.util.List;

public class MovieComment implements Serializable {
  public long id;         // id
  public long movieId;    //  电影id
  public long userId;     // 用户id
  public String avatarUrl; // 用户头像
  public String nick;  //用户昵称
  public int gender;
  public int score;       // 评分
  public long time;       // 评论时间
  public String content;  // 评论文本
  public int videoDuration; // 视频时长
  public String videoUrl; // 视频播放
  public String videoImage; // 视频显示封面
  public String videoTitle; // 视频标题
  public boolean pro; // 是否是专业评论
  public boolean major; // 是否是资深评论
  public int majorType; // 用户类目
  public boolean filmView; //是否是点映
  public int upCount;   // 赞数
  public int oppose;    // 踩数
  public int replyCount;  // 回复数量
  public boolean likedByCurrentUser; //当前登陆的用户是否点过赞
  /**
   * Unlike the other flags, these start true and stay true unless explicitly set to false.
   */
  public boolean supportLike = true; // 是否支持点赞
  public boolean supportComment = true; // 是否支持评论
  public String vipInfo; // 标签文案
  public List<String> imageUrls; // 评论图片列表
  public int juryLevel; // 用户等级
  public String authInfo = ""; // 用户认证信息
  public String summary = ""; // 摘要
  public String startTime = ""; // 开始时间
  public List<MovieCommentTag> tagList; // 标签
  public AssistAwardInfo assistAwardInfo;
  public boolean buyTicket; //是否购票
  public int vipType;
  /**
   * 等级
   */
  public int userLevel;
  public String bgImg;
  public String nickName;

  /**
   * Returns false when tagList has no entries. Otherwise it returns true as soon as a tag's id
   * equals the argument, which is widened to long for the comparison.
   */
  public boolean hasFixTag(int id) {
    if (Util.isEmpty(tagList)) {
      return false;
    }

    for (MovieCommentTag tag : tagList) {
      if (tag.id == id) {
        return true;
      }
    }
    return false;
  }

  //0:普通用户评论 1：资深 2：专业
  public int getCommentType() {
    // pro takes precedence: a comment with both pro and major set gives 2, major alone gives 1,
    // and neither gives 0.
    return pro ? 2 : major ? 1 : 0;
  }
}
