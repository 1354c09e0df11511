/*
 * Serializable user profile attached to a video item, including avatar, names, levels, VIP data
 * and member experience.
 */
package com.drarevel.android.presentation.littlevideo.modle;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String avatarUrl;
    public int gender;
    public String username;
    public int juryLevel;
    public int vipType;
    public long id;
    public String mobile;
    public String authInfo;
    public String vipInfo;
    public String nickName;
    /**
     * Nested object that is written along with the user when the user is serialized.
     */
    public UserMemberExp userMemberExp;
}
