/*
 * Sends the ticket Param as the form field ticket, with no required Params.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

public class UmcRegisterParams extends BaseParams {

    public Param<String> ticketParam;

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        putParams(map, "ticket", ticketParam.getLockedParam());
    }

    @Override
    protected void lockSubParams() {
        ticketParam.lock();
    }

    @Override
    public boolean checkParams() {
        // Always passes, so for this class no map getter returns null.
        return true;
    }
}
