package com.meituan.passport.pojo;

/**
 * Plain result of the account api: a refreshed token, or the outcome of a report.
 */
public class Result {
    public int success;
    public String token;

    public String getToken() {
        return token;
    }
}
