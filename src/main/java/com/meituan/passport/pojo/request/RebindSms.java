/*
 * Builds the four form fields for rebinding a mobile with an SMS code. checkParams requires all
 * four Params and lockSubParams locks them together. countryCode is sent as mobileInterCode, and
 * the two codes go out under the keys request_code and smscode.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

public class RebindSms extends BaseParams {

    public Param<String> mobile;
    public Param<String> countryCode;
    public Param<String> requestCode;
    public Param<String> smsCode;

    @Override
    public boolean checkParams() {
        return mobile != null
                && countryCode != null
                && requestCode != null && smsCode != null;
    }

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        putParams(map, "mobile", mobile.getLockedParam());
        putParams(map, "mobileInterCode", countryCode.getLockedParam());
        putParams(map, "request_code", requestCode.getLockedParam());
        putParams(map, "smscode", smsCode.getLockedParam());
    }

    @Override
    protected void lockSubParams() {
        mobile.lock();
        countryCode.lock();
        requestCode.lock();
        smsCode.lock();
    }
}
