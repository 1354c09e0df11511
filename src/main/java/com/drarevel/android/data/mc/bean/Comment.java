/*
 * Holds one movie comment as public fields read from a response, and is Serializable so the whole
 * object can be passed along. It also exposes its like state through ApproveSensible. The approve
 * count methods read and write upCount, and the approve flag methods read and write
 * likedByCurrentUser, so code using the interface changes the same fields the response filled.
 * hasFixTag and getCommentType work out their answers from tagList and from the pro and major
 * flags.
 */
package com.drarevel.android.data.mc.bean;

import com.drarevel.android.common.model.ApproveSensible;
import com.drarevel.android.common.model.AssistAwardInfo;
import com.drarevel.android.common.model.MovieCommentTag;
import com.drarevel.android.domain.base.Util;

import java.io.Serializable;
import java.util.List;

public class Comment implements Serializable, ApproveSensible {

    public long id;
    public String content;

    public String nick;

    public int gender;
    public int userLevel;

    public int juryLevel;

    public String avatarUrl;

    public int score;

    public String bgImg;

    @Override
    public int getApproveCount() {
        return upCount;
    }

    @Override
    public void setApproveCount(int approveCount) {
        upCount = approveCount;
    }

    /**
     * 发布时间
     */
    public long time;

    /**
     * supportComment and supportLike start as true, while the other flags start as false.
     */
    public boolean supportComment = true;

    public boolean supportLike = true;

    /**
     * startTime, summary and authInfo start as empty strings rather than null.
     */
    public String startTime = "";

    public int upCount;

    public boolean likedByCurrentUser;

    public String summary = "";

    public long userId;

    public boolean major;//是否长评

    public boolean pro;//是否专业影评人

    public String nickName;//专业影评人昵称

    public String authInfo = "";

    public String certificateIcon;

    public String certificateName;

    public String certificateRedirectUrl;

    public int typeId;//评论类型

    public int majorType;

    public List<String> imageUrls;

    public List<MovieCommentTag> tagList;//专业影评人标签

    public String videoTitle;

    public String videoUrl;

    public String videoImage;

    public boolean filmView;

    public AssistAwardInfo assistAwardInfo;

    @Override
    public boolean isApprove() {
        return likedByCurrentUser;
    }

    @Override
    public void setApprove(boolean approve) {
        this.likedByCurrentUser = approve;
    }

    public int replyCount;

    public String vipInfo;

    public int videoDuration;

    public boolean buyTicket;

    public int vipType;

    public int oppose;

    /**
     * Returns true as soon as any tag in tagList has the given id. A null or empty list gives
     * false, because Util.isEmpty is checked before the loop.
     */
    public boolean hasFixTag(int id) {
        if (Util.isEmpty(tagList)) {
            return false;
        }
        for (MovieCommentTag commentTag : tagList) {
            if (commentTag.id == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * pro is tested first, so a comment that is both pro and major gives 2. major alone gives 1,
     * and neither flag gives 0.
     */
    public int getCommentType(){
        return pro ? 2 : major ? 1 : 0;
    }

    public long movieId;
}
