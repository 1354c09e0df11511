/*
 * Builds the form fields for a mobile-and-password login. checkParams requires both Params and
 * lockSubParams locks them. addFieldMap then reads the locked values, sending the mobile number
 * under the key "email" with its country code, and the password after RSA encoding by
 * EncryptionUtils.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.encryption.EncryptionUtils;
import com.meituan.passport.pojo.Mobile;

import java.util.Map;

public class AccountLoginParams extends BaseParams {

    //必选
    public Param<Mobile> mobile;
    public Param<String> password;

    @Override
    public boolean checkParams() {
        return mobile != null && password != null;
    }

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        putParams(map, "email", mobile.getLockedParam().number);
        putParams(map, "countryCode", mobile.getLockedParam().countryCode);
        putParams(map, "pwd", EncryptionUtils.rsaEncodePassword(password.getLockedParam()));
    }

    @Override
    protected void lockSubParams() {
        mobile.lock();
        password.lock();
    }
}
