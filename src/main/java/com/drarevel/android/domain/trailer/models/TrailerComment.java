/*
 * Public-field model of one trailer comment, with author, approval state and an optional quoted
 * comment.
 */
package com.drarevel.android.domain.trailer.models;

public class TrailerComment {
    public long id;
    public String content;
    public String nickName;
    public String time;
    public String avatarUrl;
    public int approve;
    public long userId;
    public boolean isApproved;
    public int userLevel;
    /**
     * ref has the same type, so a quoted comment can nest further quotes or be null.
     */
    public TrailerComment ref;
    public int vipType;
    public String vipInfo;
    public boolean deleted;
}
