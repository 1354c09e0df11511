/*
 * Serializable user profile attached to PgcVideoData, with contact and display fields, VIP and
 * auth info, and a nested membership-experience record.
 */
package com.drarevel.android.presentation.pgc.modle;

import java.io.Serializable;

public class UserModel implements Serializable{
    public String mobile;
    public String nickName;
    public String avatarUrl;
    public int gender;
    public int juryLevel;
    public String vipInfo;
    public String authInfo;
    public long id;
    public String username;
    public int vipType;
    public UserMemberExp userMemberExp;
}
