/*
 * Holds one reply to a comment with its author details and a link to another Reply through ref.
 * The ApproveSensible methods map the interface's approve count and approved flag onto upCount and
 * likedByCurrentUser, so code using that interface reads and updates these same fields.
 */
package com.drarevel.android.domain.mc.bean;

import com.drarevel.android.common.model.ApproveSensible;

/**
 * 评论的回复
 *
 */
public class Reply implements ApproveSensible {
    public long id;
    public long commentId;
    public long userId;
    public String avatarUrl;
    public String nick;
    public int gender;
    public String content;
    public long time;
    /**
     * 点赞数
     */
    public int upCount;

    /**
     * 当前用户是否已经赞过
     */
    public boolean likedByCurrentUser;
    public Reply ref;

    public boolean deleted;

    public int userLevel;
    public String certificateIcon;
    public String certificateName;
    public String certificateRedirectUrl;

    @Override
    public int getApproveCount() {
        return upCount;
    }

    @Override
    public void setApproveCount(int count) {
        upCount = count;
    }

    @Override
    public boolean isApprove() {
        return likedByCurrentUser;
    }

    @Override
    public void setApprove(boolean isApprove) {
        likedByCurrentUser = isApprove;
    }
}
