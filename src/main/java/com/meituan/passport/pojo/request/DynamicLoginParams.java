/*
 * Builds the form fields for an SMS-code login on top of SmsParams. It requires smsCode in
 * addition to what SmsParams checks and locks it after the parent's Params.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

public class DynamicLoginParams extends SmsParams {

    public Param<String> smsCode;

    @Override
    public boolean checkParams() {
        return super.checkParams() && smsCode != null;
    }

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        // requestCode and mobile come from SmsParams; the mobile's number and country code go out
        // as separate fields.
        putParams(map, "requestCode", requestCode.getLockedParam());
        putParams(map, "countryCode", mobile.getLockedParam().countryCode);
        putParams(map, "mobile", mobile.getLockedParam().number);
        putParams(map, "code", smsCode.getLockedParam());
    }

    @Override
    protected void lockSubParams() {
        super.lockSubParams();
        smsCode.lock();
    }
}
