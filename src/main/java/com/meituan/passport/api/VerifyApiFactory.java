package com.meituan.passport.api;

public class VerifyApiFactory extends AbsApiFactory<VerifyApi> {
    private static VerifyApiFactory instance;

    @Override
    protected String getBaseUrl(int env) {
        String url = "https://verify.company.example/";
        if (env == 2 || env == 3) {
            url = url.replace("company", env == 2 ? "wpt.st.internal" : "wpt.test.internal").replace("https://", "http://");
        }
        return url;
    }

    public static VerifyApiFactory getInstance() {
        if (instance == null) {
            instance = new VerifyApiFactory();
        }
        return instance;
    }

    @Override
    protected Class<VerifyApi> getApiClass() {
        return VerifyApi.class;
    }
}
