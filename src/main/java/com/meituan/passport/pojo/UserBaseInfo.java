package com.meituan.passport.pojo;

/**
 * Public face of an account, shown when the user confirms it is theirs.
 */
public class UserBaseInfo {
    public String nickname;
    public String avatar;
}
