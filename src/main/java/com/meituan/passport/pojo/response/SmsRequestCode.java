package com.meituan.passport.pojo.response;

import com.meituan.passport.pojo.YodaResult;

/**
 * The verify server's page data read as a request code (value), how the code is sent (1 voice,
 * 2 SMS) and the action (2 login, 3 sign-up).
 */
public class SmsRequestCode extends YodaResult {
    public String value;
    public int type;
    public int action;
}
