package com.drarevel.android.presentation.stream.bean;

/**
 * Header of a live room: the anchor's avatar and the title; status is the room status value.
 */
public class MYHeaderBean {
    public String avatarUrl;
    public String title;
    public int status;

    public MYHeaderBean(String avatarUrl, String title, int status) {
        this.avatarUrl = avatarUrl;
        this.title = title;
        this.status = status;
    }
}
