/*
 * Serializable question record holding the author, text, answer count, time and the movie it
 * belongs to.
 */
package com.drarevel.android.data.qanswer.model;

import com.drarevel.android.common.model.User;

import java.io.Serializable;

public class MovieAsk implements Serializable {
    public long id;
    public User user;
    public String content;
    public int answerCnt;
    public String time;

    public long movieId;
}
