package com.meituan.passport.pojo;

/**
 * Risk parameters the server assigns to this app and package.
 */
public class RiskResult {
    public int riskApp;
    public int riskPartner;
    public int riskPlatform;
}
