package com.meituan.passport.pojo.response;

/**
 * Outcome of sending an SMS or voice code: the action (2 login, 3 sign-up) and the request code.
 */
public class SmsResult {
    public int action;
    public String requestCode;
}
