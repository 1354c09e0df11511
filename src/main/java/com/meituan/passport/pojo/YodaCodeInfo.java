package com.meituan.passport.pojo;

/**
 * What the verify server returns after a code is checked: the response code for the next request.
 */
public class YodaCodeInfo {
    public String code;
}
