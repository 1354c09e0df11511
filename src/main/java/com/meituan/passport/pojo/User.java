package com.meituan.passport.pojo;

/**
 * The logged-in account as the passport server returns it.
 */
public class User {
    public long id;
    public String username;
    public String nickName;
    public String mobile;
    public String token;
    public String avatarurl;
    public int avatartype;
    public int isAppUser;
    public String ticket;
}
