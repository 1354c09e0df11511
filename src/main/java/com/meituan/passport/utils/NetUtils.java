package com.meituan.passport.utils;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.AccountApiFactory;
import com.meituan.passport.api.ChinaMobileApi;
import com.meituan.passport.api.ChinaMobileApiFactory;
import com.meituan.passport.api.OpenApi;
import com.meituan.passport.api.OpenApiFactory;
import com.meituan.passport.api.VerifyApi;
import com.meituan.passport.api.VerifyApiFactory;

/**
 * The passport servers' apis.
 */
public final class NetUtils {

    private NetUtils() {
    }

    public static AccountApi getAccountApi() {
        return AccountApiFactory.getInstance().create();
    }

    public static OpenApi getOpenApi() {
        return OpenApiFactory.getInstance().create();
    }

    public static VerifyApi getVerifyApi() {
        return VerifyApiFactory.getInstance().create();
    }

    public static ChinaMobileApi getChinaMobileApi() {
        return ChinaMobileApiFactory.getInstance().create();
    }
}
