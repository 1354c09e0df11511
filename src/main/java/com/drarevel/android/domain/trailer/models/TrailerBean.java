/*
 * Public-field model of one trailer as served in paged lists, with nested ShareInfo for sharing.
 */
package com.drarevel.android.domain.trailer.models;

public class TrailerBean {
    public long id;
    public String detailUrl;
    public String movieName;
    public String pubTime;
    public int type;
    public int showSt;
    public int wish;
    public int tm;
    public long count;
    public String img;
    public String url;
    public String tl;
    public double score;
    public long videoSize;
    /**
     * shareInfo is a plain reference, so it may be null when no share data was filled in.
     */
    public ShareInfo shareInfo;
    public int comment;
}
