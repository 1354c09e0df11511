/*
 * Gives AbsApiFactory the AccountApi interface and a base URL chosen by environment, through one
 * lazily created shared factory instance.
 */
package com.meituan.passport.api;

public class AccountApiFactory extends AbsApiFactory<AccountApi> {
    protected static AccountApiFactory instance;

    @Override
    protected String getBaseUrl(int env) {
        String url = "https://passport.company.example/api/" ;
        // Env 2 and 3 replace the host segment and switch to http. Any other value keeps the https
        // default unchanged.
        switch (env) {
            case 2:
                url = url.replace("company", "wpt.st.internal").replace("https://", "http://");
                break;
            case 3:
                url = url.replace("company", "wpt.test.internal").replace("https://", "http://");
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * The instance is built on the first call and returned on every later one.
     */
    public static AccountApiFactory getInstance() {
        if (instance == null) {
            instance = new AccountApiFactory();
        }
        return instance;
    }

    @Override
    protected Class<AccountApi> getApiClass() {
        return AccountApi.class;
    }
}
