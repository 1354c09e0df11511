/*
 * One work entry with display text, a score, a time and a status code.
 */
package com.drarevel.android.presentation.feed.model;

public class UserCareerWork {
    /**
     * Codes for status; nothing here checks the field against them.
     */
    public static final int STATUS_WISH = 0;
    public static final int STATUS_SEEN = 1;
    public static final int STATUS_READING = 2;
    public String imageUrl;
    public String name;
    public String desc;
    public String comment;
    public String type;
    public float score;
    public int status;
    public long time;
}
