/*
 * Serializable answer record with its author, text, approval and reply counts, and flags.
 */
package com.drarevel.android.data.qanswer.model;

import com.drarevel.android.common.model.User;

import java.io.Serializable;

public class MovieAnswer implements Serializable {
    public long id;
    public User user;
    public String content;
    public int approve;
    public int reply;
    public String time;
    public boolean deleted;
    public boolean approvedByMe;
    /**
     * Nested answer of the same type, serialized along with this one.
     */
    public MovieAnswer ref;

    public void setUser(User user) {
        this.user = user;
    }
}
