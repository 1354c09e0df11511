package com.meituan.passport.pojo;

/**
 * One third-party sign-in entry on the login screen.
 */
public class OAuthItem {
    public String type;
    public String name;
    public int imageRes;

    public OAuthItem(String type, String name, int imageRes) {
        this.type = type;
        this.name = name;
        this.imageRes = imageRes;
    }
}
