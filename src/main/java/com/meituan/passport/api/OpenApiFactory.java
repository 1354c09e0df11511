package com.meituan.passport.api;

public class OpenApiFactory extends AbsApiFactory<OpenApi> {
    private static OpenApiFactory instance;

    @Override
    protected String getBaseUrl(int env) {
        String url = "https://open.company.example/";
        if (env == 2 || env == 3) {
            url = url.replace("company", env == 2 ? "wpt.st.internal" : "wpt.test.internal").replace("https://", "http://");
        }
        return url;
    }

    public static OpenApiFactory getInstance() {
        if (instance == null) {
            instance = new OpenApiFactory();
        }
        return instance;
    }

    @Override
    protected Class<OpenApi> getApiClass() {
        return OpenApi.class;
    }
}
