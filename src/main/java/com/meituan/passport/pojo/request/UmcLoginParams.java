/*
 * Holds token, appid and unique-id Params but overrides nothing, so none of them reach the maps.
 */
package com.meituan.passport.pojo.request;

import com.meituan.passport.clickaction.Param;

public class UmcLoginParams extends BaseParams {
    public Param<String> tokenParam;
    public Param<String> appidParam;
    public Param<String> uniqueIdParam;
}
