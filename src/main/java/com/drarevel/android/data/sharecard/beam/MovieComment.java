/*
 * Holds one movie comment parsed from the comment info endpoint, and exposes its like count and
 * liked flag through the approve interface so shared approve logic can read and update them.
 */
package com.drarevel.android.data.sharecard.beam;

import com.drarevel.android.common.model.ApproveSensible;
import com.drarevel.android.common.model.AssistAwardInfo;
import com.drarevel.android.common.model.MovieCommentTag;
import com.drarevel.android.domain.base.Util;

import java.io.Serializable;
import java.util.List;

public class MovieComment implements Serializable, ApproveSensible {
    public long id;

    public long movieId;

    public String content;

    public int score;

    public boolean buyTicket;

    public long time;

    // 点赞用户数
    public int upCount;

    public int majorType;

    public boolean major;

    public boolean pro;

    public boolean filmView;

    public boolean likedByCurrentUser;

    public String bgImg;

    public String avatarUrl;

    public List<String> imageUrls;

    public long userId;

    public String nick;

    public int gender;

    public int vipType;
    public String vipInfo;
    public List<MovieCommentTag> tagList;
    public String nickName;
    public AssistAwardInfo assistAwardInfo;

    /**
     * Defaults apply when the JSON omits a field, since Gson builds the object through the
     * no-argument constructor.
     */
    public boolean supportComment = true;

    public boolean supportLike = true;

    public String authInfo = "";

    public String summary = "";

    public String startTime = "";

    public int juryLevel;

    public int userLevel;

    public int replyCount;

    public int oppose;

    public String videoUrl;

    public int videoDuration;

    public String videoImage;

    public String videoTitle;

    /**
     * Scans tagList for a tag whose id equals tagId; an empty list returns false.
     */
    public boolean hasFixTag(int tagId) {
        if (Util.isEmpty(tagList)) {
            return false;
        }
        for (MovieCommentTag movieCommentTag : tagList) {
            if (movieCommentTag.id == tagId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same rule as the book comment: pro gives 2 even when major is set, major alone gives 1,
     * otherwise 0.
     */
    public int getCommentType() {
        if (this.pro) {
            return 2;
        } else if (this.major) {
            return 1;
        }
        return 0;
    }

    /**
     * The approve interface reads and writes upCount and likedByCurrentUser directly, so a change
     * made through either is seen by the other.
     */
    @Override
    public int getApproveCount() {
        return upCount;
    }

    @Override
    public void setApproveCount(int count) {
        this.upCount = count;
    }

    @Override
    public boolean isApprove() {
        return likedByCurrentUser;
    }

    @Override
    public void setApprove(boolean approve) {
        this.likedByCurrentUser = approve;
    }
}
