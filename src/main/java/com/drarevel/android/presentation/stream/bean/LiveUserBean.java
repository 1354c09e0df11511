package com.drarevel.android.presentation.stream.bean;

/**
 * Sender of a live room message.
 */
public class LiveUserBean {
    public String userId;
    public String nickName;
    public String avatar;

    public LiveUserBean(String userId, String nickName, String avatar) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
    }
}
