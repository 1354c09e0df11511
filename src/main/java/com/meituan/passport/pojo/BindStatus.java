package com.meituan.passport.pojo;

/**
 * Outcome of binding a third-party account.
 */
public class BindStatus {
    public boolean success;
}
