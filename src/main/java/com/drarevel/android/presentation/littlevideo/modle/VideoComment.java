package com.drarevel.android.presentation.littlevideo.modle;

import com.drarevel.android.common.model.User;

/**
 * A comment on a little video; refComment is the comment it replies to.
 */
public class VideoComment {

    private long id;
    private String text;
    private long created;
    private int upCount;
    private boolean deleted;
    private User author;
    private City city;
    private VideoComment refComment;
    public boolean likedByCurrentUser;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public long getCreated() {
        return created;
    }

    public int getUpCount() {
        return upCount;
    }

    public void setUpCount(int upCount) {
        this.upCount = upCount;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public User getAuthor() {
        return author;
    }

    public City getCity() {
        return city;
    }

    public VideoComment getRefComment() {
        return refComment;
    }

    public static class City {
        private String nm;

        public String getNm() {
            return nm;
        }
    }
}
