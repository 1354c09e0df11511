/*
 * Gives AbsApiFactory the ChinaMobileApi interface and an environment-dependent base URL, exposed
 * through a double-checked singleton.
 */
package com.meituan.passport.api;

public class ChinaMobileApiFactory extends AbsApiFactory<ChinaMobileApi> {

    private static ChinaMobileApiFactory sInstance;

    @Override
    protected String getBaseUrl(int env) {
        String url = "https://passport.company.example/user/api/";
        // Env 2 and 3 share one fixed http base. Every other value keeps the https default.
        switch (env) {
            case 2:
            case 3:
                url = "http://passport.sso.dev.internal.example/user/api/";
                break;
            default:
                break;
        }
        return url;
    }

    public static ChinaMobileApiFactory getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (ChinaMobileApiFactory.class) {
                if (sInstance == null) {
                    sInstance = new ChinaMobileApiFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    protected Class<ChinaMobileApi> getApiClass() {
        return ChinaMobileApi.class;
    }
}
