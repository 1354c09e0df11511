package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;
import com.meituan.passport.pojo.response.SmsResult;

import java.util.Map;

/**
 * Parameters of sending or checking an SMS (or voice) code: the mobile, the request code the
 * server handed out and the action it names (2 login, 3 sign-up).
 */
public class SmsParams extends MobileParams {

    public Param<String> requestCode;
    public Param<Boolean> isvoice;
    public int action;

    @Override
    public boolean checkParams() {
        return super.checkParams() && requestCode != null && isvoice != null;
    }

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        super.addFieldMap(map);
        putParams(map, "requestCode", requestCode.getLockedParam());
    }

    @Override
    protected void lockSubParams() {
        super.lockSubParams();
        requestCode.lock();
        isvoice.lock();
    }

    /**
     * The action as the verify server names it.
     */
    public String getAction() {
        return action == 3 ? "signup" : "login";
    }

    /**
     * A copy sharing this one's params and extras, for the SMS service.
     */
    public SmsParams copy() {
        SmsParams copy = new SmsParams();
        copy.mobile = mobile;
        copy.requestCode = requestCode;
        copy.isvoice = isvoice;
        copy.action = action;
        copy.extraParamList = extraParamList;
        copy.extraQueryParamList = extraQueryParamList;
        copy.extraFieldParamList = extraFieldParamList;
        return copy;
    }

    public void getSmsResult(SmsResult result) {
        result.action = action;
        result.requestCode = requestCode == null ? null : requestCode.getLockedParam();
    }
}
