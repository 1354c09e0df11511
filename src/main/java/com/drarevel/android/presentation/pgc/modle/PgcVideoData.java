/*
 * Serializable model for one video as returned by ContentApiPgc.getVideoInfo. It holds media size,
 * counters, the approval flag, the linked movie, celebrity and user, and share fields.
 */
package com.drarevel.android.presentation.pgc.modle;

import java.io.Serializable;

public class PgcVideoData implements Serializable {
    public long id;
    public int type;
    public int height;
    public int width;
    public String tl;
    public String url;
    public int tm;
    public String img;
    public int count;
    public int approve;
    public int comment;
    public int score;
    public int wish;
    public boolean isApprove;
    /**
     * An int here, while the wish endpoints in ServicePgc take the movie id as a long.
     */
    public int movieId;
    public MovieModel movie;
    public int showSt;
    public long created;
    public int videoType;
    public String secondTitle;
    public CelebrityModel celebrity;
    public UserModel userModel;

    public String shareUrl;
    public String shareTitle;
    public String shareIcon;
}
