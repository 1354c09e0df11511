/*
 * Public-field holder for the movie attached to a UserShortComment.
 */
package com.drarevel.android.domain.mc.bean;

public class UserShortCommentRelativeMovie {

    public long id;
    public String name;
    public String cat;
    public int dur;
    public String src;
    public float sc;
    public String img;


}
