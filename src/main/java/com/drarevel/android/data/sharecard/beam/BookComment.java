/*
 * Carries one book comment parsed from JSON, with helpers for the spoiler flag, fixed-tag lookup
 * and a comment type derived from the pro and major flags.
 */
package com.drarevel.android.data.sharecard.beam;

import com.drarevel.android.common.model.AssistAwardInfo;
import com.drarevel.android.common.model.MovieCommentTag;

import java.io.Serializable;
import java.util.List;

public class BookComment implements Serializable {
    /**
     * Start as empty strings, so a key absent from the JSON leaves the field non-null.
     */
    public String nick = "";
    public String content = "";
    public String avatarurl = "";
    public String time = "";

    public String vipInfo = "";
    public String nickName = "";
    public String cityName = "";
    public String startTime = "";
    public String authInfo = "";
    public String summary = "";

    public long id;
    public long bookId;
    public boolean approved;

    public boolean isMajor;
    public boolean pro;
    public boolean filmView;
    public int sureViewed;
    public int gender;
    public float score;
    public long userId;
    public boolean supportComment;
    public boolean supportLike;
    public int spoiler;
    public int juryLevel;
    public int vipType;
    public int userLevel;
    public int approve;
    public int oppose;
    public int reply;

    public AssistAwardInfo assistAwardInfo;

    public TagListResult tagList;

    public BookComment() {

    }

    public BookComment(long id) {
        this.id = id;
    }

    /**
     * Only the value 1 counts; 0, 2 or any other value is not a spoiler.
     */
    public boolean hasSpoiler() {
        return spoiler == 1;
    }

    //是否包含某个固定标签
    public boolean hasFixTag(int tagId) {
        // A null tag list or an empty fixed list returns false without scanning.
        if (tagList == null || tagList.fixed.size() == 0) {
            return false;
        }
        for (MovieCommentTag movieCommentTag : tagList.fixed) {
            if (movieCommentTag.id == tagId) {
                return true;
            }
        }
        return false;
    }

    /**
     * pro wins over isMajor: both set gives 2, major alone 1, neither 0.
     */
    public int getCommentType() {
        if (this.pro) {
            return 2;
        } else if (this.isMajor) {
            return 1;
        }
        return 0;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing BookComment.
     */
    public class TagListResult implements Serializable {
        List<MovieCommentTag> fixed;
    }
}
