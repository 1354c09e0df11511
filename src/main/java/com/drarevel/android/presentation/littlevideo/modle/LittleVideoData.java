/*
 * Serializable record for one short-video item, carrying its image and video URL, size, counters,
 * share texts and the nested user, movie and celebrity objects. Java serialization of an instance
 * also writes the nested UserModel, MovieModel and CelebrityModel, so all three implement
 * Serializable too.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import java.io.Serializable;

public class LittleVideoData implements Serializable {
    public String img;
    public long id;
    /**
     * Pixel size of the item, kept apart from the image so a layout can size itself before the
     * image loads.
     */
    public int height;
    public int width;
    public int approve;
    public int wish;
    public int comment;
    public long created;
    public boolean isApprove;
    /**
     * UserModel holds a UserMemberExp, so that type must stay Serializable as well.
     */
    public UserModel userModel;
    public MovieModel movie;
    public CelebrityModel celebrity;
    public String url;  //视频地址

    public String secondTitle;
    public String shareTitle;
    public String shareUrl;
    public String shareIcon;
    public String smallSecondTitle;
    public String smallShareTitle;
    public String smallShareUrl;
    public String smallShareIcon;
    public int score;
    public int count;
    public int showSt;
    public int videoType; //视频类型 1:电影视频 2:明星视频
    public int movieId;
    public String tl; //明星排序依据
    public int tm;
    public int type; //1普通， 2运营


}
