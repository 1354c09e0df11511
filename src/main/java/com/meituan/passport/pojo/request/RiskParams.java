/*
 * Sends joinKey and packageName as the form fields joinkey and packageName. checkParams requires
 * both Params and lockSubParams locks them.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

import java.util.Map;

public class RiskParams extends BaseParams {
    //必选
    public Param<String> joinKey;
    public Param<String> packageName;

    @Override
    public boolean checkParams() {
        // Extra pairs alone cannot satisfy this check; both fields must be set before any map
        // getter returns a map.
        return joinKey != null && packageName != null;
    }

    @Override
    protected void lockSubParams() {
        joinKey.lock();
        packageName.lock();
    }

    @Override
    protected void addFieldMap(Map<String, Object> map) {
        putParams(map, "joinkey", joinKey.getLockedParam());
        putParams(map, "packageName", packageName.getLockedParam());
    }
}
