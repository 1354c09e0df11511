package com.drarevel.android.common.model;

/**
 * The user model of the API replies; the same user as the author views show.
 */
public class User extends com.drarevel.android.common.view.author.User {

    public String username;

    public long getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public String getNickName() {
        return nickName;
    }
}
