package com.meituan.passport.pojo.response;

/**
 * Outcome of checking a code: adds the response code that the login or bind request sends on.
 */
public class SmsVerifyResult extends SmsResult {
    public String responseCode;
}
