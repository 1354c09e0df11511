package com.meituan.passport.pojo;

/**
 * Result of a third-party authorization: the platform type, its token and open id.
 */
public class OAuthResult {
    public String type;
    public String token;
    public String openid;
}
