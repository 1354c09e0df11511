/*
 * Sends token and unionId as the form fields token and unionid.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

public class ReportParams extends BaseParams {

    public Param<String> token;
    public Param<String> unionId;


    @Override
    protected void addFieldMap(Map<String, Object> map) {
        putParams(map, "token", token.getLockedParam());
        putParams(map, "unionid", unionId.getLockedParam());
    }

    @Override
    protected void lockSubParams() {
        token.lock();
        unionId.lock();
    }

    /**
     * Nothing is required here, so for this class the map getters never return null.
     */
    @Override
    public boolean checkParams() {
        return true;
    }
}
