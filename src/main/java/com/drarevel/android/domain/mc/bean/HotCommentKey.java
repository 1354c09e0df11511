/*
 * Public-field holder for a tag number, its name, a count and a movie id.
 */
package com.drarevel.android.domain.mc.bean;

public class HotCommentKey {

    public int count;
    public int tag;
    public String tagName;
    public int movieId;

}
